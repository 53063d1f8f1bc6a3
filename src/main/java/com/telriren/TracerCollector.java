/*
 * Returns the value FileUtil.filterLines maps to the TracerPid field of /proc/self/status,
 * splitting its lines on a colon.
 */
package com.telriren;

import java.util.ArrayList;
import java.util.Collections;

// The pid of a tracer attached to this process (0 when none).
public final class TracerCollector implements ResultSupplier {

    @Override
    public final Object get() {
        return FileUtil.filterLines("/proc/self/status", new ArrayList<>(Collections.singletonList("TracerPid")), ":").get("TracerPid");
    }
}
