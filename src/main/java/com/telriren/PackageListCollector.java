/*
 * Joins the scanned package names with commas, for example "a.b,c.d", using the shared application
 * context.
 */
package com.telriren;

import android.text.TextUtils;

// The installed packages.
public final class PackageListCollector implements ResultSupplier {

    @Override
    public final Object get() {
        String[] names = InstalledAppScanner.scan(AppContext.getContext());
        return names == null ? null : TextUtils.join(",", names);
    }
}
