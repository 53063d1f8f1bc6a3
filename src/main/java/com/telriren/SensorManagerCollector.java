/*
 * Counts every sensor the service lists, including several sensors of the same type. The result is
 * null only when the service is missing.
 */
package com.telriren;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

// The number of sensors.
public final class SensorManagerCollector implements ResultSupplier {
    public final Context context;

    public SensorManagerCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        SensorManager manager = context.getSystemService(SensorManager.class);
        return manager == null ? null : manager.getSensorList(Sensor.TYPE_ALL).size();
    }
}
