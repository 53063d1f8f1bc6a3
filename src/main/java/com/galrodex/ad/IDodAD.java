/*
 * Declares the calls an ad backend accepts: setup with an activity, loading and showing ads from
 * string parameters, and three activity lifecycle steps forwarded to it.
 */
package com.galrodex.ad;

import android.app.Activity;

/**
 * A rewarded-video ad backend driven by DodADHelper. Results go to the game object given to Init.
 */
public interface IDodAD {
    void Init(Activity activity, String gameObjectName);

    void ShowVideoAD(String param);

    void PrepareGameLoadAd(String rewardAdParams, String shareAdParams);

    void LoadAdReadyEvent(String gameObjectName);

    void onResume();

    void onPause();

    void onDestroy();
}
