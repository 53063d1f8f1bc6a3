/*
 * Two outcomes, each with one string; unlike DodPayEventListener, there is no separate message
 * resource.
 */
package com.galrodex.dodsdk.callback;

/**
 * Pay results handed to the game.
 */
public interface DodPayCallback {
    void onPaySuccess(String s);

    void onPayCancel(String s);
}
