/*
 * When enabled, GETs config.url with ten-second timeouts and saves the body through
 * PreferenceWriter, keyed by that URL. Any exception is stored in ReportCache under FETCH_FAILED
 * instead.
 */
package com.telriren;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background refresh after a good reply: fetches the worker's URL and keeps the reply under it.
 */
public final class CacheRefreshTask implements Runnable {
    public final WorkerConfig config;
    public final Context context;
    public final boolean enabled;

    public CacheRefreshTask(WorkerConfig config, Context context, boolean enabled) {
        this.config = config;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // A disabled task returns at once, without any request and without recording anything.
        if (!enabled) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.url).openConnection();
            // Both limits are 10000 ms.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only a 200 reply is stored. Any other status leaves the saved value as it was.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    // The body and its Content-Encoding header go to readStream, and the text it
                    // returns replaces the value saved under the URL.
                    PreferenceWriter.put(context, config.url, ReportUploader.readStream(in, connection.getContentEncoding()));
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            // Errors are recorded as JSON instead of thrown, so the thread running this task ends
            // normally.
            ReportCache.store(ErrorCode.FETCH_FAILED, ReportCache.toErrorJson(e));
        }
    }
}
