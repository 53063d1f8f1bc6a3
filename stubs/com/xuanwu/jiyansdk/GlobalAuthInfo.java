// Stand-in for the JiYan one-click login SDK (sign-in service): the masked number and the last auth code.
package com.xuanwu.jiyansdk;

import com.xuanwu.jiyansdk.utils.NetworkInfo;

public class GlobalAuthInfo {
    static String sAuthCode = "";

    // The device's own number as 138****1234, or "" when the device does not tell it.
    public static String getSecurityPhone() {
        String number = NetworkInfo.line1Number();
        if (number.length() < 7) {
            return "";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public static String getAuthCode() {
        return sAuthCode;
    }
}
