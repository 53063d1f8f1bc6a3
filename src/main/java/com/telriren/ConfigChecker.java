package com.telriren;

import android.content.Context;

/**
 * Helpers for deciding on a fetch: a staleness test on the in-memory cache entry, an id filter
 * lookup and a key builder.
 */
public final class ConfigChecker {
    public static String unscramble(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    // True when the black box in memory is missing or within ten minutes of expiry, so a new one
    // is fetched instead of the cached one.
    public static boolean isStale(Context context, ReportConfig config) {
        CacheEntry entry = CacheStore.readEntry(config);
        // For example, with timestamp T and maxAge 72 h, the entry counts as stale from T + 72 h −
        // 10 min onward.
        return entry == null || System.currentTimeMillis() > entry.timestamp + entry.maxAge - 600000L;
    }

    // No id filter is kept, so a fetch covers every collected id.
    public static int[] loadIds(Context context, String key, String customUrl) {
        return null;
    }

    public static String composeKey(String prefix, String key, String customUrl) {
        // Plain concatenation with no separator, so ("a", "bc", "") and ("ab", "c", "") both give
        // the key "abc".
        return prefix + key + customUrl;
    }
}
