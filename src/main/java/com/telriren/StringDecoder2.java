package com.telriren;

import org.json.JSONArray;

public final class StringDecoder2 {

    public static String decodeString(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    // One value made of the system version (id, name) and the values ServiceArgs built.
    public static Object create(Object args, Object id, Object name) {
        return new JSONArray().put(id).put(name).put(args).toString();
    }
}
