/*
 * Reports the toString text of Configuration. Its exact format is up to the platform.
 */
package com.telriren;

import android.content.Context;

// The resource configuration (locale, screen, UI mode, ...).
public final class ResourceCollector implements ResultSupplier {
    public final Context context;

    public ResourceCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return context.getResources().getConfiguration().toString();
    }
}
