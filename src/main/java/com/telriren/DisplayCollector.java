/*
 * Reports the screen as a four-part StringCodec tuple of width and height in pixels, density dpi
 * and refresh rate, read from the default display when a WindowManager was given.
 */
package com.telriren;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

// Screen width and height in pixels, density (dpi) and refresh rate.
public final class DisplayCollector implements ResultSupplier {
    public final WindowManager windowManager;

    public DisplayCollector(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public final Object get() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Stays null on the fallback path because system resources carry no refresh rate, so the
        // fourth slot is then null.
        Float refreshRate = null;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // getRealMetrics gives the full physical size including system decoration areas such
            // as the navigation bar, unlike getMetrics.
            display.getRealMetrics(metrics);
            refreshRate = display.getRefreshRate();
        } else {
            // Without the window service the system resources still give the screen
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        return StringCodec.build(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, refreshRate);
    }
}
