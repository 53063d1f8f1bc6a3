/*
 * Joins Build.SUPPORTED_ABIS with commas in the platform's preference order, for example
 * "arm64-v8a,armeabi-v7a".
 */
package com.telriren;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

// The CPU ABIs the device runs.
public final class HardwareCollector implements ResultSupplier {
    public final Context context;

    public HardwareCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
