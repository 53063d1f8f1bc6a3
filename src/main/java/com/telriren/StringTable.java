/*
 * Holds the package-name table and routes decoding to StringDecoder, which returns its input
 * unchanged.
 */
package com.telriren;

public final class StringTable {
    // Package names EnvironmentChecker counts; their content is not in the code.
    public static final String[] NAMES = new String[0];

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
