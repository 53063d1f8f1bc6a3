/*
 * Writes single values into one private shared-preferences file named after this class.
 */
package com.telriren;

import android.content.Context;

public final class PreferenceWriter {
    public static final String PREFS_NAME = PreferenceWriter.class.getName();

    public static void put(Context context, String key, String value) {
        // apply() writes to disk in the background, so a value can be lost if the process dies
        // right after the call.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
