/*
 * Error kinds with numeric codes; several kinds share one code, so the name, used as both message
 * and key, tells them apart.
 */
package com.telriren;

// The component's error kinds; key names each one's record in ReportCache.
public enum ErrorCode {
    INVALID_CONFIG(1000),
    NOT_INITIALIZED(1001),
    LOAD_FAILED(1001),
    NOT_LOADED(1001),
    PROBE_FAILED(1100),
    REPORT_FAILED(1100),
    FETCH_FAILED(1100);

    public final int code;
    public final String message;
    public final String key;

    ErrorCode(int code) {
        this.code = code;
        this.message = name();
        this.key = name();
    }
}
