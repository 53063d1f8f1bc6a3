/*
 * Counts the package names that InstalledAppScanner returns for the given context.
 */
package com.telriren;

import android.content.Context;

// The number of installed packages.
public final class PackageCollector implements ResultSupplier {
    public final Context context;

    public PackageCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        String[] names = InstalledAppScanner.scan(context);
        // A null scan result stays null rather than being counted as 0.
        return names == null ? null : names.length;
    }
}
