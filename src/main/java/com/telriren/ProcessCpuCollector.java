/*
 * Adds the user and system CPU times from /proc/self/stat. The collector runs only when flagProc
 * is set in the ReportConfig.
 */
package com.telriren;

import android.content.Context;

import java.io.File;

// CPU time this process used, in clock ticks, when the options ask for process checks.
public final class ProcessCpuCollector implements ResultSupplier {
    public final Context context;
    public final ReportConfig config;

    public ProcessCpuCollector(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public final Object get() {
        if (!config.flagProc) {
            return null;
        }
        String stat = FileUtil.readFile(new File("/proc/self/stat"));
        if (stat == null) {
            return null;
        }
        // utime and stime are fields 14 and 15; the fields after the name start at 3
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        // A line that is too short or not numeric throws from the array index or from parseLong,
        // and the exception reaches the caller.
        return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
    }
}
