package com.telriren;

/**
 * Forwards decoding to StringDecoder with the given key.
 */
public final class BridgeStrings {
    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
