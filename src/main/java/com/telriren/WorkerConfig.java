/*
 * Holds one shared refresh URL and routes decoding to StringDecoder.
 */
package com.telriren;

// Where the refresh worker fetches from; no refresh runs while url is empty.
public final class WorkerConfig {
    public static final WorkerConfig DEFAULT = new WorkerConfig();

    /**
     * Volatile, so a URL set on one thread is seen by the worker thread.
     */
    public volatile String url = "";

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
