package com.telriren;

import android.os.Build;

/**
 * Reports the platform API level, SDK_INT, as a boxed Integer.
 */
public final class ApiLevelCollector implements ResultSupplier {

    @Override
    public final Object get() {
        return Build.VERSION.SDK_INT;
    }
}
