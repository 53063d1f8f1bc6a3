/*
 * Enum of native library load states: idle, loading, loaded or failed.
 */
package com.telriren;

// State of the native library load
public enum LoadState {
    IDLE, LOADING, LOADED, FAILED
}
