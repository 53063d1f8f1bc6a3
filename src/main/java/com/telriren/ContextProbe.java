/*
 * One static check, whether a package name resolves through the PackageManager, plus a decode
 * forwarder.
 */
package com.telriren;

import android.content.Context;
import android.content.pm.PackageManager;

// Package checks for EnvironmentChecker.
public final class ContextProbe {

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    // Whether a package of that name is installed.
    public static boolean check(Context context, String packageName) {
        // A missing context answers false instead of throwing.
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException means the package is absent; any other exception passes
            // to the caller.
            return false;
        }
    }
}
