/*
 * Reads the device's ANDROID_ID through the given context's content resolver.
 */
package com.telriren;

import android.content.Context;
import android.provider.Settings;

public final class AndroidIdCollector implements ResultSupplier {
    public final Context context;

    public AndroidIdCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        // Returns a String, or null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
