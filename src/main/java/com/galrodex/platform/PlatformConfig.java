/*
 * Reads application-level meta-data through the package manager, using the shared context from
 * DodBaseContext.
 */
package com.galrodex.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galrodex.utilities.DodBaseContext;

/**
 * The application's manifest configuration.
 */
public class PlatformConfig {

    /**
     * The application's meta-data, or null when there is none.
     */
    public static Bundle GetMetaData() {
        Context context = DodBaseContext.getContext();
        try {
            // metaData is null when the manifest's application element has no meta-data entries.
            // The NameNotFoundException caught below would need the app's own package to be
            // missing.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
