/*
 * Keeps the lines from FileUtil.loadProcessLines that end in .so and reports their file names,
 * sorted and without duplicates by the TreeSet, joined with commas.
 */
package com.telriren;

import android.text.TextUtils;

import java.util.Set;
import java.util.TreeSet;

// The native libraries mapped into this process, by file name.
public final class LibraryCollector implements ResultSupplier {

    @Override
    public final Object get() {
        Set<String> names = new TreeSet<>();
        for (Object line : FileUtil.loadProcessLines()) {
            String text = ((String) line).trim();
            if (text.endsWith(".so")) {
                // Example: "... /system/lib64/libc.so" gives "libc.so"; a line without a slash is
                // kept whole, since lastIndexOf gives -1.
                names.add(text.substring(text.lastIndexOf('/') + 1));
            }
        }
        return TextUtils.join(",", names);
    }
}
