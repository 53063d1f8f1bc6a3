package com.telriren;

/**
 * A checked exception that carries a numeric error code beside its message.
 */
public final class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
