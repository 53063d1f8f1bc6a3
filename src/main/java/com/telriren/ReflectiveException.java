/*
 * Wraps the underlying cause, so callers catch one checked type.
 */
package com.telriren;

// A plugin class that could not be loaded.
public class ReflectiveException extends Exception {
    public ReflectiveException(Throwable cause) {
        super(cause);
    }
}
