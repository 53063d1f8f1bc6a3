/*
 * Lists the names of the network interfaces that are up, such as wlan0 or lo, as a JSON array
 * string.
 */
package com.telriren;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONArray;

// The network interfaces that are up.
public final class NetworkDetailCollector implements ResultSupplier {
    public final Context context;

    public NetworkDetailCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() throws Exception {
        JSONArray names = new JSONArray();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // getNetworkInterfaces returns null when the system reports no interfaces, hence the null
        // test.
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface item = interfaces.nextElement();
            // isUp can throw SocketException; get declares throws Exception, so it reaches the
            // caller, where buildProbes keeps it as the probe's error.
            if (item.isUp()) {
                names.put(item.getName());
            }
        }
        return names.toString();
    }
}
