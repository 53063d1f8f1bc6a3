/*
 * Returns a three-part StringCodec tuple for the active network: its type name, its capabilities
 * as text and its routes as text.
 */
package com.telriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

// The active network: its type, capabilities and routes.
public final class NetworkCollector implements ResultSupplier {
    public final Context context;
    public final ReportConfig config;

    public NetworkCollector(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object get() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager == null ? null : manager.getActiveNetwork();
        // With no service or no active network all three slots are null, keeping the tuple in the
        // shape its three probe ids expect.
        if (network == null) {
            return StringCodec.build(null, null, null);
        }
        // Each lookup can give null if the network disconnects meanwhile, so each slot below is
        // null-checked on its own.
        NetworkInfo info = manager.getNetworkInfo(network);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        LinkProperties link = manager.getLinkProperties(network);
        return StringCodec.build(info == null ? null : info.getTypeName(),
                capabilities == null ? null : capabilities.toString(),
                link == null ? null : link.getRoutes().toString());
    }
}
