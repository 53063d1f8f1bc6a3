/*
 * Reads the device id from the component's private preferences, returning an empty string when
 * none is stored; the key is unscrambled at each call.
 */
package com.telriren;

import android.content.Context;

public final class DeviceIdProvider {
    // The device id the profile server last gave (stored by TrustReportClient.post), or ""
    public static String get(Context context, ReportConfig config) {
        return context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(BaseTaskHandler.unscramble("7c732a2f602c3a7665", 75), "");
    }
}
