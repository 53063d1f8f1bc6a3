/*
 * Starts a new thread for each scheduled probe. Nothing waits for or joins that thread, so
 * onResult runs on it.
 */
package com.telriren;

public final class ProbeScheduler {

    // Runs the probe on its own thread and hands the outcome to its recorder.
    public static void schedule(BaseProbe probe) {
        new Thread(() -> probe.events.onResult(probe, probe.probe())).start();
    }
}
