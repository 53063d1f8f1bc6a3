/*
 * Returns a two-part StringCodec tuple of total and available memory in bytes from
 * ActivityManager.MemoryInfo.
 */
package com.telriren;

import android.app.ActivityManager;
import android.content.Context;

// Total and available memory in bytes.
public final class MemoryCollector implements ResultSupplier {
    public final Context context;
    public final ActivityManager activityManager;

    public MemoryCollector(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    @Override
    public final Object get() {
        if (activityManager == null) {
            // Without the activity manager both slots are null, keeping the tuple the same shape
            // so both probe ids still get a value.
            return StringCodec.build(null, null);
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return StringCodec.build(info.totalMem, info.availMem);
    }
}
