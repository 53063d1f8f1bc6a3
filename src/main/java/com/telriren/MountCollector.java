/*
 * Reports a four-part StringCodec tuple: whether /system is mounted read-write, the data
 * partition's total and free bytes, and the external storage state.
 */
package com.telriren;

import android.os.StatFs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

// /system mounted writable; data partition size and free bytes; external storage state.
public final class MountCollector implements ResultSupplier {

    @Override
    public final Object get() {
        // With an empty delimiter filterLines works in header mode and keeps the whole matching
        // mounts line, read back by the search text.
        HashMap mounts = FileUtil.filterLines("/proc/mounts", new ArrayList<>(Collections.singletonList(" /system ")), "");
        String system = (String) mounts.get(" /system ");
        // com.telriren.Environment is another class
        StatFs data = new StatFs(android.os.Environment.getDataDirectory().getPath());
        // Example: a line holding " rw,relatime" gives true; no /system line gives null rather
        // than false.
        return StringCodec.build(system == null ? null : system.contains(" rw,"), data.getTotalBytes(),
                data.getAvailableBytes(), android.os.Environment.getExternalStorageState());
    }
}
