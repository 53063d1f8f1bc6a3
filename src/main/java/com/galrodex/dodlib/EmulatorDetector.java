/*
 * Checks a fixed set of build strings first and the file system only after that, returning true at
 * the first match.
 */
package com.galrodex.dodlib;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells an emulator from a device by its build properties and the emulator's qemu files.
 */
public class EmulatorDetector {
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};

    /**
     * The context is not used by any check. One match is enough: a FINGERPRINT starting with
     * "generic" returns true without the files being looked at.
     */
    public static boolean isSimulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk")) {
            return true;
        }
        // Existence alone counts; the files are never opened.
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
