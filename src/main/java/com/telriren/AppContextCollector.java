/*
 * Reads this app's own PackageInfo and packs four of its fields with StringCodec.build.
 */
package com.telriren;

import android.content.Context;
import android.content.pm.PackageInfo;

// This app's package name, version name, install and update times.
public final class AppContextCollector implements ResultSupplier {
    public final Context context;

    public AppContextCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() throws Exception {
        // Flags 0 asks for no extra sections. A missing package throws NameNotFoundException,
        // which get passes up to its caller.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return StringCodec.build(info.packageName, info.versionName, info.firstInstallTime, info.lastUpdateTime);
    }
}
