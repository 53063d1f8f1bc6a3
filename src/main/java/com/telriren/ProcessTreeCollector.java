/*
 * Finds the parent pid in /proc/self/status, then reads that process's command line.
 */
package com.telriren;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// The program of the parent process (zygote on a device).
public final class ProcessTreeCollector implements ResultSupplier {

    @Override
    public final Object get() {
        // If the PPid entry is missing, the result is null and no file is read.
        Object parent = FileUtil.filterLines("/proc/self/status", new ArrayList<>(Collections.singletonList("PPid")), ":").get("PPid");
        String cmdline = parent == null ? null : FileUtil.readFile(new File("/proc/" + parent + "/cmdline"));
        // cmdline separates its arguments with NUL characters, so the first piece is the program
        // that was started.
        return cmdline == null ? null : cmdline.split("\0")[0];
    }
}
