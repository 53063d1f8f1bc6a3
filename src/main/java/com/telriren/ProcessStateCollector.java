/*
 * Asks the activity manager for this process's memory state and keeps only its importance level.
 */
package com.telriren;

import android.app.ActivityManager;
import android.content.Context;

// How important this process is to the system (foreground, cached, ...).
public final class ProcessStateCollector implements ResultSupplier {
    public final Context context;

    public ProcessStateCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState is static and fills the given object in place. The stored context is
        // never used here.
        ActivityManager.getMyMemoryState(info);
        return info.importance;
    }
}
