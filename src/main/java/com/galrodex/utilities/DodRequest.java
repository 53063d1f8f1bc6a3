/*
 * Runs a GET through DodHttpConnection on a new thread named dod_request and posts the outcome to
 * the main looper. There the outcome is sorted by type: a parsed JSONObject goes to onSuccess, and
 * a string goes to onFail.
 */
package com.galrodex.utilities;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.galrodex.dodsdk.webapi.DodHttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * GET requests off the UI thread. The reply comes back on the main thread: a JSON object to
 * onSuccess, anything else (other text or the error) to onFail.
 */
public class DodRequest {

    public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Either a JSONObject or a String; the type alone decides which callback runs.
                Object reply;
                try {
                    String text = DodHttpConnection.connect(url, params);
                    try {
                        // Only text that parses as a JSON object succeeds. A JSON array or plain
                        // text fails to parse and goes to onFail unchanged.
                        reply = new JSONObject(text);
                    } catch (JSONException e) {
                        reply = text;
                    }
                } catch (Exception e) {
                    // A connection or transfer failure reaches onFail as the exception's toString
                    // text.
                    reply = e.toString();
                }
                // A final copy, so the main-thread Runnable can capture it.
                final Object result = reply;
                // cb always runs on the main thread and never on dod_request. It must not be null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof JSONObject) {
                            cb.onSuccess(result);
                        } else {
                            cb.onFail(result);
                        }
                    }
                });
            }
        }, "dod_request").start();
    }
}
