/*
 * Reads the battery level and charging state from BatteryManager into one JSON array string.
 */
package com.telriren;

import android.content.Context;
import android.os.BatteryManager;

import org.json.JSONArray;

// Battery level in percent and whether it is charging.
public final class PowerCollector implements ResultSupplier {
    public final Context context;

    public PowerCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        BatteryManager manager = context.getSystemService(BatteryManager.class);
        // The value looks like "[85,true]". It is null only when the battery service is missing.
        return manager == null ? null : new JSONArray().put(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
                .put(manager.isCharging()).toString();
    }
}
