/*
 * Reads the global developer-options setting as an int, with 0 as the default when the setting is
 * absent.
 */
package com.telriren;

import android.content.Context;
import android.provider.Settings;

// Whether the developer options are on.
public final class GlobalSettingsCollector implements ResultSupplier {
    public final Context context;

    public GlobalSettingsCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
    }
}
