/*
 * Keeps the build display and release strings as constants and builds a fresh array of the
 * changing system values for SystemVersionCollector.
 */
package com.telriren;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import org.json.JSONArray;

// The system values SystemVersionCollector reports (probe 97).
public final class SystemValues {
    public static final String DISPLAY = Build.DISPLAY;
    public static final String RELEASE = Build.VERSION.RELEASE;

    // SDK level, security patch, boot time and the app's target SDK.
    public static JSONArray build(Context context, ReportConfig config) {
        // Boot time is wall-clock now minus uptime: with 1,000,000 ms now and 400,000 ms since
        // boot, the third element is 600,000.
        return new JSONArray().put(Build.VERSION.SDK_INT).put(Build.VERSION.SECURITY_PATCH)
                .put(System.currentTimeMillis() - SystemClock.elapsedRealtime())
                .put(context.getApplicationInfo().targetSdkVersion);
    }
}
