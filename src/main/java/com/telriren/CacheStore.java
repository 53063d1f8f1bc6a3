/*
 * Keeps black boxes per config in two separate stores keyed by ReportSetup.cacheKey: a concurrent
 * in-memory map (readEntry, writeEntry) and the shared preferences (read, loadEntry, write).
 * Neither store fills the other; only clear touches both.
 */
package com.telriren;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * The black box per config, in memory and in the preferences. A stored one expires after 72 h.
 */
public final class CacheStore {
    /**
     * 72 h × 3 600 000 ms.
     */
    public static final long MAX_AGE = 259200000L;
    private static final Map<String, CacheEntry> MEMORY = new ConcurrentHashMap<>();

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    public static CacheEntry readEntry(ReportConfig config) {
        // Reads memory only. Returns null when nothing was written for this config in this
        // process.
        return MEMORY.get(ReportSetup.cacheKey(config));
    }

    public static void writeEntry(CacheEntry entry, ReportConfig config) {
        MEMORY.put(ReportSetup.cacheKey(config), entry);
    }

    public static String read(Context context, ReportConfig config) {
        CacheEntry entry = loadEntry(context, config);
        return entry == null ? null : entry.value;
    }

    // The stored entry, or null when there is none or it has expired
    public static CacheEntry loadEntry(Context context, ReportConfig config) {
        String stored = prefs(context).getString(ReportSetup.cacheKey(config), null);
        if (stored == null) {
            return null;
        }
        try {
            JSONArray entry = new JSONArray(stored);
            // The stored form is a two-element JSON array [time, json], as write builds it.
            long time = entry.getLong(0);
            // An entry older than MAX_AGE counts as absent; e.g. stored at 0 and read at
            // 259200001, it gives null. A loaded entry always gets MAX_AGE as its lifetime.
            return System.currentTimeMillis() - time > MAX_AGE ? null : new CacheEntry(entry.getString(1), time, MAX_AGE);
        } catch (Exception e) {
            // Stored text that does not parse, or has the wrong shape, counts as no entry.
            return null;
        }
    }

    public static void write(Context context, ReportConfig config, String json, long time) {
        // Stores the caller's time, e.g. time 1000 and json "x" become [1000,"x"]. apply writes to
        // disk in the background.
        prefs(context).edit().putString(ReportSetup.cacheKey(config), new JSONArray().put(time).put(json).toString()).apply();
    }

    public static void clear(Context context, ReportConfig config) {
        MEMORY.remove(ReportSetup.cacheKey(config));
        prefs(context).edit().remove(ReportSetup.cacheKey(config)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // All configs share the PreferenceWriter file and are kept apart only by key.
        return context.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
