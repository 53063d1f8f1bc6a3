/*
 * Backs every decode helper with an identity decode, and joins the system version values into one
 * JSON array string.
 */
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

    // One value made of the system version (display, release) and the values SystemValues built.
    public static Object create(Object args, Object display, Object release) {
        // Output order is display, release, then the built array nested as one element, e.g.
        // ["disp","14",[34,"patch",600000,33]].
        return new JSONArray().put(display).put(release).put(args).toString();
    }
}
