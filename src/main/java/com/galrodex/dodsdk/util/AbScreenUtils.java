/*
 * Static helpers that read the context's display metrics or set window flags; none of them keep
 * state.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen helpers: immersive mode, dp conversion and screen width.
 */
public class AbScreenUtils {

    // Hides the navigation bar until the user swipes it back.
    public static void hideBottomUIMenu(Activity activity) {
        // IMMERSIVE_STICKY makes swiped-in bars hide again on their own. The flags replace any
        // earlier ones on the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // inDp true gives the width in dp, false in px.
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The int cast truncates: 1080 px at density 2.75 is 392.7, which gives 392 dp.
        return inDp ? (int) (metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }
}
