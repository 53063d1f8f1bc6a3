/*
 * Looks for the library file in the app's files directory under a folder named by the version, and
 * loads it by absolute path.
 */
package com.telriren;

import android.content.Context;

import java.io.File;

/**
 * Fallback load of the native library from the app's files, kept there per version. Throws when
 * it is not there.
 */
public final class NativeLoader {
    public static String decode(String s, int key) {
        // Delegates to StringDecoder.decode with the same arguments.
        return StringDecoder.decode(s, key);
    }

    public void loadNative(Context context, String lib, String version) {
        // System.mapLibraryName adds the platform prefix and suffix, so lib "foo" becomes
        // libfoo.so.
        File file = new File(new File(context.getFilesDir(), version), System.mapLibraryName(lib));
        if (!file.isFile()) {
            throw new UnsatisfiedLinkError(file.getPath());
        }
        System.load(file.getAbsolutePath());
    }
}
