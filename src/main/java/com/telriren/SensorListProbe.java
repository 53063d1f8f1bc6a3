/*
 * Builds a three-part tuple of gyroscope, accelerometer and magnetometer. Each part is true when a
 * default sensor of that type exists.
 */
package com.telriren;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

// Whether there is a gyroscope, an accelerometer and a magnetometer.
public final class SensorListProbe implements ResultSupplier {
    public final Context context;

    public SensorListProbe(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        SensorManager manager = context.getSystemService(SensorManager.class);
        if (manager == null) {
            // Without the sensor service all three parts are null, which is different from false,
            // meaning the sensor is absent.
            return StringCodec.build(null, null, null);
        }
        return StringCodec.build(manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null,
                manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null,
                manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
    }
}
