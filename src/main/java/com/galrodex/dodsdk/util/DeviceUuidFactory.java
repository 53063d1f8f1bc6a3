/*
 * Creates two ids on first use and keeps them in a private preferences file, where later
 * constructions find and keep them. The device id follows ANDROID_ID when the device has one, so
 * it comes back the same after the app data is cleared. The other id is always random and lasts
 * only as long as the app data.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device and install ids kept in the app's preferences, so they stay the same across starts.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "dod_device_id";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_DOD_UUID = "dod_uuid";

    private final SharedPreferences prefs;

    public DeviceUuidFactory(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Checks with contains rather than for an empty value, so an id once stored is never
        // replaced.
        if (!prefs.contains(KEY_DEVICE_UUID)) {
            // Derived from ANDROID_ID when the device gives one, else random.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            // apply writes in the background but updates the in-memory preferences at once, so the
            // getters see the value immediately.
            prefs.edit().putString(KEY_DEVICE_UUID, uuid.toString()).apply();
        }
        if (!prefs.contains(KEY_DOD_UUID)) {
            prefs.edit().putString(KEY_DOD_UUID, UUID.randomUUID().toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return UUID.fromString(prefs.getString(KEY_DEVICE_UUID, ""));
    }

    public String getDodUuid() {
        // Returned as the stored string, without parsing.
        return prefs.getString(KEY_DOD_UUID, "");
    }
}
