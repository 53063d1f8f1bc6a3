/*
 * Success carries the bound mobile number; failure carries a text.
 */
package com.galrodex.dodsdk.callback;

/**
 * Result of binding a phone to the account.
 */
public interface DodBindMobCallback {
    void onBingMobSuccess(String mobile);

    void onBindMobFailure(String info);
}
