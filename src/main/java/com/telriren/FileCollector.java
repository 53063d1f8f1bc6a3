/*
 * Runs DeviceEnvCollector.checkSymlink on the app's data directory and reports its JSON result as
 * a string, or null when that call returns null.
 */
package com.telriren;

import android.content.Context;

import org.json.JSONObject;

// Whether a file written to the data directory lands where it should (app cloners redirect it).
public final class FileCollector implements ResultSupplier {
    public final Context context;

    public FileCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        JSONObject result = DeviceEnvCollector.checkSymlink(context.getApplicationInfo().dataDir);
        return result == null ? null : result.toString();
    }
}
