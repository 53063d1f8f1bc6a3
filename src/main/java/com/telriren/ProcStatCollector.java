/*
 * Reads /proc/self/stat in full and trims the surrounding whitespace. The result is null when the
 * file read returns null.
 */
package com.telriren;

import java.io.File;

// This process's status line from the kernel.
public final class ProcStatCollector implements ResultSupplier {

    @Override
    public final Object get() {
        String stat = FileUtil.readFile(new File("/proc/self/stat"));
        return stat == null ? null : stat.trim();
    }
}
