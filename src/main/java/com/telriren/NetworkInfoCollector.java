/*
 * Builds a three-element JSON array string of Wi-Fi enabled, the active network's type name and
 * the network operator, each read from a manager given at construction that may be null.
 */
package com.telriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.json.JSONArray;

// Wi-Fi on, the active network's type and the mobile operator, from the managers given.
public final class NetworkInfoCollector implements ResultSupplier {
    public final Context context;
    public final WifiManager wifiManager;
    public final ConnectivityManager connectivityManager;
    public final TelephonyManager telephonyManager;

    public NetworkInfoCollector(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        this.context = context;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Object get() {
        // getActiveNetworkInfo gives null when there is no connection, which becomes null in the
        // second slot.
        NetworkInfo active = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A missing manager or value becomes null in its slot, so positions stay fixed: with Wi-Fi
        // off, no connection and no telephony the result is [false,null,null].
        return new JSONArray().put(wifiManager == null ? null : wifiManager.isWifiEnabled())
                .put(active == null ? null : active.getTypeName())
                .put(telephonyManager == null ? null : telephonyManager.getNetworkOperator()).toString();
    }
}
