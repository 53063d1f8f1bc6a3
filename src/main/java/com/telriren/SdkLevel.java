/*
 * Compares the running API level with a given one; for example, isAtLeast(30) is true on API 30
 * and false on API 29.
 */
package com.telriren;

import android.os.Build;

public final class SdkLevel {

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
