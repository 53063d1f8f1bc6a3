/*
 * Callback pair through which the pay screen reports the outcome of an order, identified by its
 * order number.
 */
package com.galrodex.dodsdk.api;

/**
 * Pay events for the pay screen. msgResName in onPayCancel is a string resource name.
 */
public interface DodPayEventListener {
    void onPaySuccess(String orderNo);

    void onPayCancel(String msgResName, String orderNo);
}
