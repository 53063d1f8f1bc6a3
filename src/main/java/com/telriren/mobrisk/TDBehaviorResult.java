/*
 * An immutable triple of code, message and data, set once in the constructor.
 */
package com.telriren.mobrisk;

public final class TDBehaviorResult {
    public final int code;
    public final String message;
    public final String data;

    public TDBehaviorResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
