/*
 * Combines the JVM's available processor count with the MemTotal line of /proc/meminfo through
 * StringCodec.build.
 */
package com.telriren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

// Processor count (id 0) and total memory as the kernel reports it (id 1).
public final class CpuMemoryCollector implements ResultSupplier {

    @Override
    public final Object get() {
        HashMap memory = FileUtil.filterLines("/proc/meminfo", new ArrayList<>(Collections.singletonList("MemTotal")), ":");
        // A missing MemTotal line leaves null in the second place.
        return StringCodec.build(Runtime.getRuntime().availableProcessors(), memory.get("MemTotal"));
    }
}
