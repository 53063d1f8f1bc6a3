/*
 * Single-value policy enum handed to Dispatcher.dispatch.
 */
package com.telriren;

public enum DispatchPolicy {
    DEFAULT
}
