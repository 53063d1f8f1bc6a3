/*
 * Callback taking a probe and its boolean outcome.
 */
package com.telriren;

// Receives the outcome of a provider probe.
public interface EventRecorder {
    void onResult(BaseProbe probe, boolean result);
}
