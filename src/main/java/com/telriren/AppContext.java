/*
 * A process-wide holder for one Context, readable from any thread.
 */
package com.telriren;

import android.content.Context;

public final class AppContext {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        // Keeps only the application context, so no Activity is retained. Passing null clears it.
        context = c == null ? null : c.getApplicationContext();
    }
}
