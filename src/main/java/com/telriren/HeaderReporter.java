/*
 * Keeps the latest header map in a volatile static so any thread reads the newest one.
 */
package com.telriren;

import java.util.List;
import java.util.Map;

public final class HeaderReporter {
    // Headers of the last good reply
    public static volatile Map<String, List<String>> last;

    public static void report(Map<String, List<String>> headers) {
        last = headers;
    }
}
