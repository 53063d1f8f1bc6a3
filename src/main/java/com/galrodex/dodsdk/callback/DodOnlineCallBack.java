/*
 * One no-argument method, so a lambda can implement it.
 */
package com.galrodex.dodsdk.callback;

/**
 * Tick of DodOnlineTimer.
 */
public interface DodOnlineCallBack {
    void onUpdate();
}
