/*
 * Reads the default Bluetooth adapter through the BluetoothManager system service.
 */
package com.telriren;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

// The Bluetooth adapter's state, null when there is none.
public final class BluetoothCollector implements ResultSupplier {
    public final Context context;

    public BluetoothCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        // The class-based getSystemService can return null on a device without this service.
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // The state is one of BluetoothAdapter's STATE_ constants, boxed, e.g. STATE_ON while the
        // radio is on.
        return adapter == null ? null : adapter.getState();
    }
}
