/*
 * Common abstract type whose only hook takes an activity and returns a boolean.
 */
package com.galrodex.dodlib;

import android.app.Activity;

/**
 * Base of the DodLib managers; Create binds one to the game's activity.
 */
public abstract class DodLibBaseMgr {
    public abstract boolean Create(Activity activity);
}
