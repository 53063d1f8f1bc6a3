/*
 * A single shared instance collects provider-probe outcomes by tag in a concurrent map.
 */
package com.telriren;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the provider probes when collection starts and keeps their outcomes by tag, for
 * RecorderCollector.
 */
public final class Recorder implements EventRecorder {
    private static final Recorder INSTANCE = new Recorder();

    public long startTimestamp;
    /**
     * This is a concurrent map because outcomes arrive on probe threads while RecorderCollector
     * reads it. It rejects null tags and null values.
     */
    public final Map<String, Boolean> results = new ConcurrentHashMap<>();

    public static Recorder getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        // ProviderProbe schedules itself and ignores the executor
        new ProviderProbe(context, this).execute(null);
    }

    @Override
    public void onResult(BaseProbe probe, boolean result) {
        // A repeated tag overwrites the earlier outcome.
        results.put(probe.getTag(), result);
    }
}
