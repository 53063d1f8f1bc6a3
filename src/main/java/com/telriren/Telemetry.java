/*
 * Logs exceptions and results, and hands timed events to ReportSender; every duration is elapsed
 * realtime now minus a caller-supplied start on the same clock.
 */
package com.telriren;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

/**
 * The component's own events. They are meant for the optional bridge module; without it they are
 * logged.
 */
public final class Telemetry {
    private static final String TAG = Telemetry.class.getSimpleName();

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    public static void reportException(String name, Throwable e) {
        Log.w(TAG, name, e);
    }

    public static void report(String name, boolean ok, long start, JSONObject detail, JSONObject event) {
        // Success maps to code 0 and failure to -1, and the success flag is also passed on as the
        // text "true" or "false".
        ReportSender.send(name, String.valueOf(ok), ok ? 0 : -1, SystemClock.elapsedRealtime() - start, detail, event);
    }

    public static void recordResult(NetworkResult result, long start, boolean sync, long extra) {
        // A null result is logged as code -1; the sync and extra arguments don't affect the line.
        Log.d(TAG, (result == null ? -1 : result.code) + " " + (SystemClock.elapsedRealtime() - start));
    }
}
