/*
 * Holds the current phase of a collection thread and forwards error reports to ReportCache under
 * the error kind.
 */
package com.telriren;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks the phases of a collection run (0 to 700, then 9997 to 9999 at the ends of the two
 * threads), so a failure can be placed.
 */
public class ErrorReporter implements ReporterSource {
    // Start of the latest run (elapsedRealtime); each collection thread sets it when it starts
    public static final AtomicLong lastStartTime = new AtomicLong();

    /**
     * Volatile so a thread other than the one setting phases reads the latest value when placing a
     * failure.
     */
    public volatile int phase;

    public final void beginPhase(int phase) {
        this.phase = phase;
    }

    public static void report(ErrorCode code, String message) {
        ReportCache.store(code, message);
    }
}
