/*
 * Builds a two-part StringCodec tuple for one probe: mobile traffic counters and mobile
 * connectivity.
 */
package com.telriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import org.json.JSONArray;

// Mobile bytes received and sent since boot, and whether mobile data is connected.
public final class NetworkStatsProbe implements ResultSupplier {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public NetworkStatsProbe(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final Object get() {
        // The manager is passed in and may be null. In that case the second part of the tuple is
        // null, not false.
        NetworkInfo mobile = connectivityManager == null ? null : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The first part is a JSON array string such as "[1024,512]". TrafficStats reports -1 for
        // a counter the device does not support.
        return StringCodec.build(new JSONArray().put(TrafficStats.getMobileRxBytes()).put(TrafficStats.getMobileTxBytes()).toString(),
                mobile == null ? null : mobile.isConnected());
    }
}
