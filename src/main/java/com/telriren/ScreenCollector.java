/*
 * Reads two system settings into one tuple. A setting that is not found gives -1.
 */
package com.telriren;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

// Screen brightness and screen-off timeout.
public final class ScreenCollector implements ResultSupplier {
    public final Context context;

    public ScreenCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ContentResolver resolver = context.getContentResolver();
        // Brightness runs from 0 to 255 and the timeout is in milliseconds, so a typical tuple is
        // (128, 30000).
        return StringCodec.build(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1),
                Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }
}
