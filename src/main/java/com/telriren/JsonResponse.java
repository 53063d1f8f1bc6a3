/*
 * Data holder for the server reply whose public field names match the reply's keys; code is 0
 * until something sets it.
 */
package com.telriren;

/**
 * The profile server's reply, filled by ObjectDeserializer by field name.
 */
public final class JsonResponse implements ServerReply {
    public SignatureData signature;
    public String deviceId;
    public String tid;
    public String message;
    public String sessionId;
    public String appVersion;
    public String errorMessage;
    public int code;

    public String getErrorMessage() {
        return errorMessage;
    }
}
