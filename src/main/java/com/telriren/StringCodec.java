/*
 * Passes decoding through to StringDecoder and bundles collector values into one array.
 */
package com.telriren;

public final class StringCodec {
    // The table of hidden strings; its content is not in the code.
    public static final String[] TABLE = new String[0];

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    // The values of a collector of several probe ids, in id order.
    public static Object[] build(Object... values) {
        // The varargs array itself is returned, so positions match the argument order.
        return values;
    }
}
