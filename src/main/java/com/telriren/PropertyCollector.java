/*
 * Puts the VM version and the CPU architecture, in that order, into a JSON array string. A
 * property that is not set becomes JSON null.
 */
package com.telriren;

import android.content.Context;

import org.json.JSONArray;

// The runtime's version and CPU architecture.
public final class PropertyCollector implements ResultSupplier {
    public final Context context;

    public PropertyCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return new JSONArray().put(System.getProperty("java.vm.version")).put(System.getProperty("os.arch")).toString();
    }
}
