/*
 * Caches the installed package names in static fields; scan is synchronized so concurrent callers
 * list packages at most once until scanned is reset.
 */
package com.telriren;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The installed packages, listed once per collection run (runChecks resets scanned).
 */
public final class InstalledAppScanner {
    public static String[] packageNames;
    public static boolean scanned;

    public static synchronized String[] scan(Context context) {
        // A null context before the first scan returns null; after a scan the cached array is
        // returned whatever the context.
        if (!scanned && context != null) {
            // Flag 0 asks only for basic package info, which is enough for the names.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            String[] names = new String[packages.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = packages.get(i).packageName;
            }
            packageNames = names;
            scanned = true;
        }
        return packageNames;
    }
}
