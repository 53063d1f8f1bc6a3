/*
 * Gives the probe value for the state of the active connection.
 */
package com.telriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// The state of the active network connection.
public final class NetworkStateCollector implements ResultSupplier {
    public final Context context;

    public NetworkStateCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The value is the name of the DetailedState enum constant, for example "CONNECTED". It is
        // null when the service or the active network is missing.
        return info == null ? null : info.getDetailedState().name();
    }
}
