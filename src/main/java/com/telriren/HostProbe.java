/*
 * Reports a two-part StringCodec tuple: the hosts file text from FileUtil.readFile and the active
 * network's DNS server list as text.
 */
package com.telriren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.io.File;

// The hosts file (its first 1 KB) and the active network's DNS servers.
public final class HostProbe implements ResultSupplier {
    public final Context context;

    public HostProbe(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        String hosts = FileUtil.readFile(new File("/system/etc/hosts"));
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Each lookup is skipped when the one before gave null, so a missing service, no active
        // network or no link properties all leave the second slot null.
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties link = network == null ? null : manager.getLinkProperties(network);
        return StringCodec.build(hosts, link == null ? null : link.getDnsServers().toString());
    }
}
