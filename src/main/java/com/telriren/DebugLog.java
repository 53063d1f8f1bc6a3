package com.telriren;

import android.util.Log;

/**
 * Writes error logs under the tag "DebugLog", with the throwable's stack trace.
 */
public final class DebugLog {

    public static void error(String message, Throwable e) {
        Log.e(DebugLog.class.getSimpleName(), message, e);
    }
}
