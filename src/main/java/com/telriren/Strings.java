/*
 * Routes decoding to StringDecoder, so the input comes back unchanged.
 */
package com.telriren;

public final class Strings {
    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
