/*
 * Reads the global airplane-mode setting as an int, 1 when on and 0 when off; 0 is also the
 * default when the setting is absent.
 */
package com.telriren;

import android.content.Context;
import android.provider.Settings;

// Whether airplane mode is on.
public final class DeviceStateCollector implements ResultSupplier {
    public final Context context;

    public DeviceStateCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }
}
