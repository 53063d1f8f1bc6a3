/*
 * Lists the names of the running app processes that the activity manager reports, as a JSON array
 * string.
 */
package com.telriren;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import org.json.JSONArray;

// The running app processes.
public final class ProcessListProbe implements ResultSupplier {
    public final Context context;
    public final ActivityManager activityManager;

    public ProcessListProbe(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    @Override
    public final Object get() {
        // A null manager and a null list both give null. An empty list gives "[]".
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        JSONArray names = new JSONArray();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Names are kept in the order the list returns them, and duplicates are not removed.
            names.put(process.processName);
        }
        return names.toString();
    }
}
