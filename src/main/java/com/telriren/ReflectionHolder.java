/*
 * A single generic entry point that takes a method name with its parameter types and arguments.
 */
package com.telriren;

// Calls into the optional bridge module
public interface ReflectionHolder {
    Object invoke(String method, Class[] types, Object[] args);
}
