/*
 * Builds host:port from the http.proxyHost and http.proxyPort system properties.
 */
package com.telriren;

import android.content.Context;
import android.text.TextUtils;

// The HTTP proxy the system hands to apps, as host:port.
public final class ProxyCollector implements ResultSupplier {
    public final Context context;

    public ProxyCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        String host = System.getProperty("http.proxyHost");
        // An empty or missing host gives null. A host without a port still gives a value ending in
        // ":null".
        return TextUtils.isEmpty(host) ? null : host + ":" + System.getProperty("http.proxyPort");
    }
}
