/*
 * Defers building a log string until a caller asks for it.
 */
package com.telriren;

// A log message built only when asked for
public interface StringSupplier {
    String get();
}
