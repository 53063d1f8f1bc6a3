/*
 * Closes any Closeable quietly: null is ignored and every exception from close is swallowed.
 */
package com.telriren;

import java.io.Closeable;

public final class StreamCloser {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
