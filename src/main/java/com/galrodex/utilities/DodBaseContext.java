/*
 * Reaches the running Application and the Unity player through reflection at call time, so neither
 * class is needed to compile or load. Each failure is logged and answered with null or with
 * nothing.
 */
package com.galrodex.utilities;

import android.content.Context;
import android.util.Log;

/**
 * The app's base context and the way to the game engine (Unity), both found by reflection so that
 * nothing has to hand them in and a host without Unity does not fail to load.
 */
public class DodBaseContext {
    private static final String TAG = "DodBaseContext";

    /**
     * The running Application, as the framework's ActivityThread holds it.
     */
    public static Context getContext() {
        try {
            // currentApplication is static, hence the null receiver. Any reflective failure ends
            // in the catch and a null context.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "currentApplication failed: " + e);
            return null;
        }
    }

    /**
     * Calls the engine's UnityPlayer.UnitySendMessage; without Unity the message is only logged.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        try {
            // The class is looked up on every call, so the engine only has to be present when a
            // message is sent.
            Class.forName("com.unity3d.player.UnityPlayer")
                    .getMethod("UnitySendMessage", String.class, String.class, String.class)
                    .invoke(null, gameObject, method, msg);
        } catch (Exception e) {
            // The log keeps the full target and text, so a message lost without Unity can still be
            // read in logcat.
            Log.e(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + msg + ") failed: " + e);
        }
    }
}
