/*
 * Carries a numeric code alongside the message when ResultParser cannot parse a reply.
 */
package com.telriren;

public final class ParseException extends Exception {
    public final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }
}
