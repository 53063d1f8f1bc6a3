package com.telriren;

/**
 * An immutable reply: status code, status message and body text.
 */
public final class ApiResponse {
    public final String message;
    public final int code;
    public final String body;

    public ApiResponse(String message, int code, String body) {
        this.message = message;
        this.code = code;
        this.body = body;
    }
}
