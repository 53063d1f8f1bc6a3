/*
 * Immutable holder for one reply, returned by ResultParser.parse.
 */
package com.telriren;

/**
 * A parsed reply: its status, data the deserialised object (or null), traceId its extra field.
 */
public final class ParseResult {
    public final String status;
    public final String message;
    public final Object data;
    public final String traceId;

    public ParseResult(String status, String message, Object data, String extra) {
        this.status = status;
        this.message = message;
        this.data = data;
        // The constructor's last argument is stored as traceId, so callers must pass the trace id
        // in that position.
        this.traceId = extra;
    }
}
