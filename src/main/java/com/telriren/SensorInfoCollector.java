/*
 * Finds the default accelerometer and reports its name and vendor as a JSON array string. The
 * collector runs only when flagSensor is set.
 */
package com.telriren;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONArray;

// The accelerometer's name and vendor, when the options ask for sensors.
public final class SensorInfoCollector implements ResultSupplier {
    public final Context context;
    public final ReportConfig config;

    public SensorInfoCollector(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object get() {
        SensorManager manager = context.getSystemService(SensorManager.class);
        // The service is fetched before the flag is checked. A cleared flag and a missing service
        // both give null.
        if (!config.flagSensor || manager == null) {
            return null;
        }
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Having no accelerometer also gives null, so a null result alone does not say which case
        // applied.
        return sensor == null ? null : new JSONArray().put(sensor.getName()).put(sensor.getVendor()).toString();
    }
}
