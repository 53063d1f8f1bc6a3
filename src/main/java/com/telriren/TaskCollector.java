/*
 * Counts the entries of /proc/self/task, one per thread, and gives null when the directory can't
 * be listed.
 */
package com.telriren;

import java.io.File;

// The number of threads of this process.
public final class TaskCollector implements ResultSupplier {

    @Override
    public final Object get() {
        String[] tasks = new File("/proc/self/task").list();
        return tasks == null ? null : tasks.length;
    }
}
