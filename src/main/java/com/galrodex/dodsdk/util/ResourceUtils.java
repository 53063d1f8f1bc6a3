/*
 * Each typed getter passes a fixed resource type to getResId, so resources are found by name at
 * runtime in the app's own package.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app package; 0 when there is none.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    private static int getResId(Context context, String name, String type) {
        // A misspelt name or wrong type gives 0 rather than an exception, so a caller that passes
        // the id straight to inflate or getString fails only there.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
