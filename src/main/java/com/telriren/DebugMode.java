package com.telriren;

// Debug builds throw on a failed check; release builds log and return.
public final class DebugMode {
    /**
     * volatile, so a change made on one thread is seen at once by checks on other threads.
     */
    public static volatile boolean debug;

    public static boolean isDebug() {
        return debug;
    }
}
