/*
 * Reads /proc/cpuinfo through FileUtil.filterLines, keeping the lines named Features and Hardware
 * split at ':', and returns them as JSON text.
 */
package com.telriren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

// The CPU's feature list and hardware name as the kernel reports them.
public final class CpuFeatureCollector implements ResultSupplier {
    public final Context context;

    public CpuFeatureCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        HashMap fields = FileUtil.filterLines("/proc/cpuinfo", new ArrayList<>(Arrays.asList("Features", "Hardware")), ":");
        // When neither line is found the result is null rather than "{}". A single found key still
        // gives a one-entry object.
        return fields.isEmpty() ? null : new JSONObject(fields).toString();
    }
}
