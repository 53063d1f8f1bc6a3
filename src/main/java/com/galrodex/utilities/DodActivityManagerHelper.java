/*
 * Keeps an ordered list of live activities, updated by lifecycle callbacks that the Application
 * registers. The last entry of the list is taken as the top activity.
 */
package com.galrodex.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities once the Application registers it; the last resumed (else the
 * last created) is the top one.
 */
public class DodActivityManagerHelper {
    /**
     * Ordered from oldest to most recently resumed. An activity joins on creation, moves to the
     * end on each resume and leaves on destruction.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * Call this once, from the Application; each call registers its own set of callbacks.
     */
    public static void initActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing and then adding moves the activity to the end while keeping a single
                // copy. For example, creating A then B gives [A, B], and resuming A gives [B, A]
                // with A on top.
                sActivities.remove(activity);
                sActivities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed activity is never returned. Removing one that is not in the list
                // does nothing.
                sActivities.remove(activity);
            }
        });
    }

    /**
     * Null until an activity has been created after registration.
     */
    public static Activity getTopActivity() {
        // The last element is the most recently resumed activity, or the newest created one if
        // none has resumed since.
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }
}
