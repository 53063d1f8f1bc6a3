/*
 * Builds an error token as Base64, without line breaks, of the JSON array [code, message, partner,
 * stored error records].
 */
package com.telriren;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/**
 * The error black box: Base64 of the code, the message, the partner and the error records, so a
 * failed run still gives a non-empty token.
 */
public final class ErrorFormatter {
    public static String format(Context context, ReportConfig config, int code, String message) {
        // ReportCache.collect adds every error record stored so far, so earlier failures travel in
        // the same token.
        JSONArray token = new JSONArray().put(code).put(message).put(config.partner).put(ReportCache.collect());
        return Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
