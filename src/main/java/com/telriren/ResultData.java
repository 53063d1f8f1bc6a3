/*
 * Carries either a result JSON string or, when made through create, an error CheckResult.
 */
package com.telriren;

/**
 * Outcome of an upload: json holds the result JSON, or data the error (a CheckResult).
 */
public final class ResultData {
    public final String json;
    public Object data;

    public ResultData(String json) {
        this.json = json;
    }

    public static ResultData create(int code, String message) {
        ResultData result = new ResultData(null);
        // create always leaves json null, which marks the result as an error.
        result.data = new CheckResult(code, message, true);
        return result;
    }

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
