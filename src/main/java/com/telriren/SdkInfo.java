/*
 * Holds a mutable SDK version string, empty by default, and a decode helper that delegates to
 * StringDecoder.
 */
package com.telriren;

public final class SdkInfo {
    public static String version = "";

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }
}
