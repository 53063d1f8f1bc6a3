/*
 * Checks the build tags, and a fixed list of directories for an su file. Both answers are returned
 * as one tuple.
 */
package com.telriren;

import android.os.Build;

import java.io.File;

// Root signs: a build signed with test keys (77), an su binary in a system path (78).
public final class RootCollector implements ResultSupplier {

    @Override
    public final Object get() {
        boolean testKeys = Build.TAGS != null && Build.TAGS.contains("test-keys");
        boolean su = false;
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
            // The |= keeps checking every directory after a match, and a single match makes the
            // result true.
            su |= new File(dir + "su").exists();
        }
        return StringCodec.build(testKeys, su);
    }
}
