/*
 * Reads the SIM state code from the telephony service, and gives null instead of a code when no
 * such service is available.
 */
package com.telriren;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimProbe implements ResultSupplier {
    public final Context context;

    public SimProbe(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        TelephonyManager manager = context.getSystemService(TelephonyManager.class);
        return manager == null ? null : manager.getSimState();
    }
}
