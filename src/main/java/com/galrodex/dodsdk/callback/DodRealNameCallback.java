/*
 * Both outcomes carry a single string, info.
 */
package com.galrodex.dodsdk.callback;

/**
 * Result of a real-name submission.
 */
public interface DodRealNameCallback {
    void onRealNameSuccess(String info);

    void onRealNameFailure(String info);
}
