/*
 * Text helpers for line filtering: a header-mode test and a literal, non-regex splitter.
 */
package com.telriren;

import android.text.TextUtils;

import java.util.ArrayList;

public final class LineParser {

    // With no delimiter FileUtil.filterLines keeps whole lines (header mode).
    public static boolean isHeader(String delimiter) {
        return TextUtils.isEmpty(delimiter);
    }

    public static ArrayList<String> split(String line, String delimiter) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        int end;
        // Example: split("a,,b", ",") gives ["a", "", "b"]; empty parts are kept and the tail is
        // always added. With an empty delimiter indexOf keeps matching at start, so callers must
        // check isHeader first.
        while ((end = line.indexOf(delimiter, start)) >= 0) {
            parts.add(line.substring(start, end));
            start = end + delimiter.length();
        }
        parts.add(line.substring(start));
        return parts;
    }
}
