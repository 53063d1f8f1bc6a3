/*
 * Reports two values as one array: whether the active network has the VPN transport, and the name
 * of the first interface that is up and whose name starts with tun or ppp.
 */
package com.telriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.NetworkInterface;
import java.util.Enumeration;

// Whether the active network is a VPN, and the tunnel interface that is up.
public final class VpnCollector implements ResultSupplier {
    public final Context context;
    public final ReportConfig config;

    public VpnCollector(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object get() throws Exception {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Each step falls back to null when the one before it did, so a missing manager, network
        // or capabilities ends with vpn false.
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        boolean vpn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        String tunnel = null;
        // The interface scan doesn't depend on the VPN flag, so a result such as [false, "tun0"]
        // is possible.
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // Stops at the first match; a null enumeration ends the loop at once.
        while (tunnel == null && interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface item = interfaces.nextElement();
            if (item.isUp() && (item.getName().startsWith("tun") || item.getName().startsWith("ppp"))) {
                tunnel = item.getName();
            }
        }
        return StringCodec.build(vpn, tunnel);
    }
}
