/*
 * Derives an environment's app id from the context, and a cache key from the config's identifying
 * fields.
 */
package com.telriren;

import android.content.Context;

import org.json.JSONArray;

/**
 * The host app's identity for one environment.
 */
public final class ReportSetup {
    // The host app's package name, sent as the value of the upload's key header
    public final String appId;

    public ReportSetup(Context context, ReportConfig config) {
        // config is not read here; only the context's package name is kept.
        this.appId = context.getPackageName();
    }

    // One environment per partner, app key, country and mode
    public static String cacheKey(ReportConfig config) {
        // For partner "p", key "k", country "c" and mode 2, the cache key is ["p","k","c",2].
        return new JSONArray().put(config.partner).put(config.appKey).put(config.country).put(config.mode).toString();
    }
}
