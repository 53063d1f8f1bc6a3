// Stand-in for the XH base library (ad-attribution SDK): its log lines.
package xh.jh.base.utils;

import android.util.Log;

public class XHDebugUtils {
    private static final String TAG = "XHSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
