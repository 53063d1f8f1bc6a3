/*
 * Returns whatever DeviceEnvCollector.collectEnvInfo gives for the context, unchanged, as the
 * probe's value.
 */
package com.telriren;

import android.content.Context;

public final class NativeInfoCollector implements ResultSupplier {
    public final Context context;

    public NativeInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return DeviceEnvCollector.collectEnvInfo(context);
    }
}
