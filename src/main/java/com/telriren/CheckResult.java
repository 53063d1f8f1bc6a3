package com.telriren;

/**
 * The outcome of one check: an error code, its message, and whether it stops the run.
 */
public final class CheckResult {
    public final int code;
    public final String message;
    // True when the run ends with this error at once
    public final boolean done;

    public CheckResult(int code, String message, boolean done) {
        this.code = code;
        this.message = message;
        this.done = done;
    }

    public static String decode(String s, int key) {
        // Forwards to StringDecoder.
        return StringDecoder.decode(s, key);
    }
}
