package com.telriren;

public class StringDecoder {
    /**
     * Hidden strings stay encoded: this decoder returns its argument unchanged, and the other
     * missing decoders call it. Two callers passing the same literal still get the same value.
     */
    public static String decode(String s, int key) {
        return s;
    }
}
