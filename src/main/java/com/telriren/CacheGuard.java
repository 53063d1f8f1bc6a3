package com.telriren;

/**
 * Holds an array of encoded entries and forwards decoding to StringDecoder.
 */
public final class CacheGuard {
    // Hidden strings; their content is not in the code.
    public static final String[] ENTRIES = new String[0];

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
