/*
 * Writes SDK debug and error lines to the Android log, gated by a switch that is read once. Each
 * kept line goes out under one fixed tag as the prefix, then the optional caller tag with an
 * underscore, then the text.
 */
package com.galrodex.ad;

import android.text.TextUtils;
import android.util.Log;

public class AdLogUtil {
    private static final String LOG_TAG = "sigmob_log_tag";
    private static String TAG = "SIGMOB_SDK";
    private static final String LOG_MSG_PREFIX = "sdk_";
    public static final boolean LOG_SWITCH;

    static {
        // Read once when the class loads, so a later change to the log level for TAG is not seen
        // until the process restarts.
        LOG_SWITCH = Log.isLoggable(TAG, Log.VERBOSE); // 当TAG日志等级为VERBOSE时才打印出日志
    }

    public static void debugLog(String tag, String msg) {
        // Written on every call, even when the switch is off or msg is empty.
        Log.d(TAG, "debugLog: LOG_SWITCH " + LOG_SWITCH);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            StringBuilder s = new StringBuilder(LOG_MSG_PREFIX);
            // Tag "reportData" with msg "x" gives "sdk_reportData_x"; an empty tag gives "sdk_x".
            s.append(TextUtils.isEmpty(tag) ? "" : tag + "_");
            s.append(msg);
            Log.d(LOG_TAG, s.toString());
        }
    }

    public static void debugLog(String msg) {
        debugLog("", msg);
    }

    public static void errorLog(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (LOG_SWITCH) {
            StringBuilder s = new StringBuilder(LOG_MSG_PREFIX);
            s.append(TextUtils.isEmpty(tag) ? "" : tag + "_");
            s.append(msg);
            Log.e(LOG_TAG, s.toString());
        }
    }

    public static void errorLog(String msg) {
        errorLog("", msg);
    }
}
