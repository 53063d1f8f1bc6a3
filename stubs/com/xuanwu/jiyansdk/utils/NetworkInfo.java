// Stand-in for the JiYan one-click login SDK (sign-in service): the carrier and number, read from the device's telephony.
package com.xuanwu.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkInfo {
    private static TelephonyManager sTelephony;

    public static void init(Context context) {
        sTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // By the SIM's MCC+MNC.
    public static OperatorType getOperatorType() {
        String op = sTelephony == null ? "" : String.valueOf(sTelephony.getSimOperator());
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return OperatorType.CMCC;
            case "46001": case "46006": case "46009":
                return OperatorType.CUCC;
            case "46003": case "46005": case "46011":
                return OperatorType.CTCC;
            default:
                return OperatorType.UNKNOWN;
        }
    }

    public static String line1Number() {
        try {
            String number = sTelephony == null ? null : sTelephony.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return ""; // no READ_PHONE_STATE
        }
    }
}
