/*
 * Reads the global auto-time and auto-time-zone settings and returns them as a two-element JSON
 * array string.
 */
package com.telriren;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;

// Whether time and time zone are set from the network.
public final class TimeProbe implements ResultSupplier {
    public final Context context;

    public TimeProbe(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ContentResolver resolver = context.getContentResolver();
        // A value of -1 marks an absent setting, so [1,-1] means automatic time is on and the
        // time-zone setting is missing.
        return new JSONArray().put(Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, -1))
                .put(Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME_ZONE, -1)).toString();
    }
}
