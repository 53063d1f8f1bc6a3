/*
 * Turns a reply body into a ParseResult, or throws ParseException carrying a code.
 */
package com.telriren;

public interface ResultParser {
    ParseResult parse(String body, Class clazz) throws ParseException;
}
