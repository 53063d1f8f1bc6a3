/*
 * Holds the outcome of one collection run in one shape. It is built either from a failed
 * CheckResult or by reading back cached result JSON.
 */
package com.telriren;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a run. blackBox is the device black box, or the error token when code is not 0.
 */
public final class NetworkResult {
    public final String status;
    public final String blackBox;
    public final String appVersion;
    public final int serverCode;
    public final int code;
    public final String message;
    public final String traceId;
    /**
     * No constructor sets this field, so it stays null until a caller assigns it.
     */
    public TimingReporter registry;

    public NetworkResult(String status, String blackBox, String appVersion, int serverCode, int code, String message,
            String traceId) {
        this.status = status;
        this.blackBox = blackBox;
        this.appVersion = appVersion;
        this.serverCode = serverCode;
        this.code = code;
        this.message = message;
        this.traceId = traceId;
    }

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    public static NetworkResult fromCheck(ReportConfig config, CheckResult check) {
        // ErrorFormatter produces the error token, which is stored as blackBox. Callers therefore
        // read the same field on success and on failure.
        String token = ErrorFormatter.format(AppContext.getContext(), config, check.code, check.message);
        // A failure result always gets an empty app version, an empty trace id and a server code
        // of 0. Its code and message are copied from the check.
        return new NetworkResult(decode("7d7a7e7e76767c", 20), token, "", 0, check.code, check.message, "");
    }

    // errorData is the CheckResult a failed ResultData carries
    public static NetworkResult fromError(ReportConfig config, Object errorData) {
        // A value that is not a CheckResult throws ClassCastException here. A null value reaches
        // fromCheck and throws there when check.code is read.
        return fromCheck(config, (CheckResult) errorData);
    }

    // Reads the cached result JSON that TrustReportClient.post writes, under the same keys.
    public static NetworkResult parse(String json) throws JSONException {
        // Each of the seven keys must be present with the right type. Otherwise getString or
        // getInt throws JSONException to the caller.
        JSONObject o = new JSONObject(json);
        return new NetworkResult(o.getString(decode("2e4e7e7652445f4344", 48)),
                o.getString(decode("3c263933361a10", 72)),
                o.getString(decode("29020c0c1a190f170b3720", 120)),
                o.getInt(decode("3a626361414975646e", 12)),
                o.getInt(decode("2b41464c", 56)),
                o.getString(decode("250b01", 96)),
                o.getString(decode("3b04161f1b13242504140b0a", 103)));
    }
}
