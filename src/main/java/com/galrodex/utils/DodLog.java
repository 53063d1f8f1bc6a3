/*
 * Sends the bridge's debug logs to DodSdkLogger, using the SDK's own tag as TAG.
 */
package com.galrodex.utils;

import com.galrodex.dodsdk.util.DodSdkLogger;

/**
 * The platform bridge's log, written through DodSdkLogger.
 */
public class DodLog {
    public static final String TAG = DodSdkLogger.Tag;

    public static void d(String tag, String msg) {
        DodSdkLogger.d(tag, msg);
    }
}
