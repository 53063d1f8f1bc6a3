/*
 * Records step durations and free-form labels in two synchronized insertion-ordered maps, then
 * merges both into one JSON object.
 */
package com.telriren;

import android.os.SystemClock;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Trace of one run: how long each step took, plus labels in map.
 */
public final class TimingReporter {
    public final Map<String, String> map = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Object> timings = Collections.synchronizedMap(new LinkedHashMap<>());

    public void report(String name, long start) {
        // Reporting the same name again overwrites its earlier duration.
        timings.put(name, SystemClock.elapsedRealtime() - start);
    }

    public JSONObject toJson() {
        JSONObject json;
        // Iterating a synchronized map needs its lock, so the JSONObject copy of the timings
        // happens while holding it.
        synchronized (timings) {
            json = new JSONObject(timings);
        }
        // Labels are added after timings, so a label named like a step replaces that duration; a
        // put that fails is skipped.
        synchronized (map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                }
            }
        }
        return json;
    }
}
