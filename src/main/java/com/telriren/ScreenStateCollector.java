/*
 * Asks PowerManager whether the device is interactive and returns the answer as a boxed Boolean.
 */
package com.telriren;

import android.content.Context;
import android.os.PowerManager;

// Whether the screen is on.
public final class ScreenStateCollector implements ResultSupplier {
    public final Context context;

    public ScreenStateCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        PowerManager manager = context.getSystemService(PowerManager.class);
        // The result is null only when the power service is missing.
        return manager == null ? null : manager.isInteractive();
    }
}
