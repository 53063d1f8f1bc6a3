/*
 * Base class for probes. Each probe reports a name, a tag and a boolean outcome, shares a context
 * and an EventRecorder, and schedules itself on a given executor.
 */
package com.telriren;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A check against another app's content provider. probe() gives the outcome, which goes to the
 * EventRecorder; failures are noted in logs.
 */
public abstract class BaseProbe {
    public final Context context;
    public final EventRecorder events;
    /**
     * A copy-on-write list, so probes on executor threads can append while another thread reads
     * it.
     */
    public final List<String> logs = new CopyOnWriteArrayList<>();

    public BaseProbe(Context context, EventRecorder events) {
        this.context = context;
        this.events = events;
    }

    public static String decodeString(String s, int key) {
        // Forwards to StringDecoder with the caller's key.
        return StringDecoder.decode(s, key);
    }

    public abstract String getName();

    public abstract String getTag();

    public abstract boolean probe();

    public abstract void execute(ThreadPoolExecutor executor);
}
