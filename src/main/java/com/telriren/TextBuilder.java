/*
 * Starts a StringBuilder holding the given text.
 */
package com.telriren;

public final class TextBuilder {
    public static StringBuilder of(String s) {
        return new StringBuilder(s);
    }
}
