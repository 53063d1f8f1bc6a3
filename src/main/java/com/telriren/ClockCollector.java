/*
 * Reads SystemClock.elapsedRealtime, which keeps counting through deep sleep.
 */
package com.telriren;

import android.os.SystemClock;

// Milliseconds since boot.
public final class ClockCollector implements ResultSupplier {

    @Override
    public final Object get() {
        return SystemClock.elapsedRealtime();
    }
}
