/*
 * Holds the optional bridge and a version number. It logs report events to logcat and stores
 * single values through PreferenceWriter.
 */
package com.telriren;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class ReportSender {
    // Handed in by whoever loads the optional bridge module; null without it
    public static volatile ReflectionHolder bridge;
    public static int version;

    public static ReflectionHolder getBridge() {
        return bridge;
    }

    public static void send(String name, String label, int code, long ms, JSONObject detail, JSONObject event) {
        // Only writes a debug log line with every argument joined by spaces. Nothing goes over the
        // network here.
        Log.d(ReportSender.class.getSimpleName(), name + " " + label + " " + code + " " + ms + " " + detail + " " + event);
    }

    // Keeps a value for the next run
    public static void send(Context context, String key, String value) {
        PreferenceWriter.put(context, key, value);
    }
}
