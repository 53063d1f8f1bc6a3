// Stand-in for the XH base library (ad-attribution SDK): the phone's IMEI/MEID, "" when the app may
// not read them.
package xh.jh.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class XHImeiUtil {

    public static String getImei1(Context context) {
        try {
            return orEmpty(phone(context).getImei(0));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei2(Context context) {
        try {
            return orEmpty(phone(context).getImei(1));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMeid(Context context) {
        try {
            return orEmpty(phone(context).getMeid(0));
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
