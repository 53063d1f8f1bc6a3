/*
 * Receives one numeric code and its message on each call.
 */
package com.telriren;

// Optional listener for the component's errors, set by the host on SecurityBootstrap.handler
public interface ReportHandler {
    void post(int code, String message);
}
