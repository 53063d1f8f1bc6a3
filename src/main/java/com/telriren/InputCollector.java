/*
 * Lists input device names as a JSON array string, one entry per device id.
 */
package com.telriren;

import android.view.InputDevice;

import org.json.JSONArray;

// The names of the input devices.
public final class InputCollector implements ResultSupplier {

    @Override
    public final Object get() {
        JSONArray names = new JSONArray();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            // A device can go away between getDeviceIds and getDevice, so a null device still
            // takes its slot, as JSON null.
            names.put(device == null ? null : device.getName());
        }
        return names.toString();
    }
}
