// Stand-in for the AnyThink/Taku ad SDK (ad service): a placement fills only at the eCPM a test or
// host puts in with setFill, on the main looper; a shown video plays start, then reward, end and close.
// It records the local extras each load carries.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATRewardVideoAd {
    /** How long a video plays before it ends. */
    public static final long PLAY_MILLIS = 5000;
    private static final Map<String, Double> sFills = new HashMap<>();
    /** Scenarios entered, as "placementId/scenarioId". */
    public static final List<String> scenarios = new ArrayList<>();
    /** The local extras of each load, in order. */
    public static final List<Map<String, Object>> loadExtras = new ArrayList<>();

    private final String placementId;
    private ATRewardVideoExListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra;
    private ATAdInfo filled;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The eCPM the placement's ad source bids; without one the placement has no fill. */
    public static void setFill(String placementId, double ecpm) {
        sFills.put(placementId, ecpm);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        scenarios.add(placementId + "/" + scenarioId);
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * Fills only from setFill and never contacts the network, unlike the real SDK, which requests
     * ads from its mediation servers; the outcome is posted to the main looper.
     */
    public void load() {
        loadExtras.add(localExtra);
        new Handler(Looper.getMainLooper()).post(() -> {
            Double ecpm = sFills.get(placementId);
            ATAdInfo info = new ATAdInfo(placementId, ecpm == null ? 0 : ecpm);
            sourceListener.onAdSourceBiddingAttempt(info);
            if (ecpm == null) {
                AdError error = new AdError("4001", "no fill for placement " + placementId);
                sourceListener.onAdSourceBiddingFail(info, error);
                listener.onRewardedVideoAdFailed(error);
                return;
            }
            filled = info;
            sourceListener.onAdSourceBiddingFilled(info);
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return filled != null;
    }

    /**
     * Always grants the reward PLAY_MILLIS after start, then ends and closes, while the real SDK
     * rewards only when the ad network grants it.
     */
    public void show(Activity activity, String scenarioId) {
        final ATAdInfo info = filled;
        filled = null;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (info == null) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4002", "no ad is ready"), null);
                return;
            }
            listener.onRewardedVideoAdPlayStart(info);
            handler.postDelayed(() -> {
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }, PLAY_MILLIS);
        });
    }
}
