/*
 * Wraps a WifiManager so the current WifiInfo can be fetched through a reflective call.
 */
package com.telriren;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

// Declares exactly one method: findAndInvoke calls the first declared one.
public final class ConnectionInfoProvider implements InfoProvider {
    public final Context context;
    /**
     * Supplied by the caller and dereferenced by connectionInfo, so it must not be null.
     */
    public final WifiManager wifiManager;

    public ConnectionInfoProvider(Context context, WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    /**
     * A second method in this class would give findAndInvoke another candidate to pick.
     */
    public final WifiInfo connectionInfo() {
        return wifiManager.getConnectionInfo();
    }
}
