/*
 * Two outcomes; only failure carries a text, msg.
 */
package com.galrodex.dodsdk.callback;

/**
 * Result of DodSDKApi.init.
 */
public interface DodInitCallback {
    void onInitSuccess();

    void onInitFailure(String msg);
}
