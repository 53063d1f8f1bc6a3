package com.telriren;

/**
 * A parsed reply: body is its status, json the deserialised object (or null), traceId its extra
 * field.
 */
public final class ParseResult {
    public final String body;
    public final String message;
    public final Object json;
    public final String traceId;

    public ParseResult(String status, String message, Object data, String extra) {
        this.body = status;
        this.message = message;
        this.json = data;
        this.traceId = extra;
    }
}
