package com.telriren;

import org.json.JSONArray;

public class StringDecoder {
    /**
     * Hidden strings stay encoded: this decoder returns its argument unchanged, and the other
     * missing decoders call it. Two callers passing the same literal still get the same value.
     */
    public static String decode(String s, int key) {
        return s;
    }

    public static String decodeString(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    // One value made of the system version (id, name) and the values ServiceArgs built.
    public static Object create(Object args, Object id, Object name) {
        return new JSONArray().put(id).put(name).put(args).toString();
    }
}
