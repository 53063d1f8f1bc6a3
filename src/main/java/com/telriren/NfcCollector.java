/*
 * Reports whether the device declares the NFC system feature.
 */
package com.telriren;

import android.content.Context;
import android.content.pm.PackageManager;

public final class NfcCollector implements ResultSupplier {
    public final Context context;

    public NfcCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        // The result is a boxed Boolean. It says the hardware feature exists, not that NFC is
        // switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }
}
