/*
 * Reports the global ADB-enabled setting as an int after first passing the context to
 * SettingsScanner.scan.
 */
package com.telriren;

import android.content.Context;
import android.provider.Settings;

// Whether USB debugging is on.
public final class SettingsCollector implements ResultSupplier {
    public final Context context;

    public SettingsCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        // Hands the watched settings to the native side first
        SettingsScanner.scan(context, null, true);
        // A missing setting reads as 0, the same as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }
}
