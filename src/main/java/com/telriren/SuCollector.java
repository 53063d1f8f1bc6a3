/*
 * Walks the PATH directories in order and returns the path of the first su file found, or null
 * when PATH is unset or no directory holds one.
 */
package com.telriren;

import android.content.Context;

import java.io.File;

// The su binary a shell of this process would run, found on the PATH.
public final class SuCollector implements ResultSupplier {
    public final Context context;

    public SuCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        // When several directories hold su, the one listed earliest in PATH wins.
        for (String dir : path.split(":")) {
            File su = new File(dir, "su");
            if (su.exists()) {
                return su.getPath();
            }
        }
        return null;
    }
}
