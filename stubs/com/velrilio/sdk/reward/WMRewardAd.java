// Stand-in for the WindMill ad mediation SDK's (ad service) rewarded video ad: each load runs on the
// main looper through the adapter the placement's strategy names (created by class name), else
// through the mediation's own network; showAd plays the loaded ad.
package com.velrilio.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.AdInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WMRewardAd {
    /** How long a video of the mediation's own network plays before it ends. */
    public static final long PLAY_MILLIS = 5000;
    private static final int AD_TYPE_REWARD_VIDEO = 1;

    private final Activity activity;
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private WMCustomRewardAdapter loaded;
    private AdInfo loadedInfo;
    private boolean destroyed;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setRewardAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    private void load() {
        if (destroyed) {
            return;
        }
        String placementId = request.getPlacementId();
        JSONObject strategy = WindMillAd.sharedAds().getStrategy(placementId);
        if (strategy == null) {
            listener.onVideoAdLoadError(WindMillError.ERROR_AD_ADAPTER_LOAD, placementId);
            return;
        }
        AdInfo info = new AdInfo(UUID.randomUUID().toString(), placementId, strategy.optInt("network_id"),
                strategy.optInt("network_ad_type"), AD_TYPE_REWARD_VIDEO);
        info.seteCPM(strategy.optString("eCPM", "0"));
        Map<String, Object> serverExtra = new HashMap<>();
        for (Iterator<String> keys = strategy.keys(); keys.hasNext(); ) {
            String key = keys.next();
            serverExtra.put(key, strategy.opt(key));
        }
        try {
            String adapterClass = strategy.optString("adapter");
            WMCustomRewardAdapter adapter = TextUtils.isEmpty(adapterClass) ? new OwnNetwork()
                    : (WMCustomRewardAdapter) Class.forName(adapterClass).newInstance();
            adapter.attach(this, activity, info, serverExtra, strategy.optInt("bidding_type"));
            adapter.loadAd(activity, request.getOptions(), serverExtra);
        } catch (Exception e) {
            listener.onVideoAdLoadError(WindMillError.ERROR_AD_ADAPTER_LOAD, placementId);
        }
    }

    /** What an adapter reports for the ad it loaded or plays; nothing is passed on once destroyed. */
    public void onAdapterEvent(WMCustomRewardAdapter adapter, AdInfo info, String event, Object arg) {
        if (destroyed) {
            return;
        }
        String placementId = request.getPlacementId();
        switch (event) {
            case "loaded":
                loaded = adapter;
                loadedInfo = info;
                listener.onVideoAdLoadSuccess(placementId);
                break;
            case "loadFail":
                listener.onVideoAdLoadError(WindMillError.ERROR_AD_ADAPTER_LOAD, placementId);
                break;
            case "show":
                listener.onVideoAdPlayStart(info);
                break;
            case "complete":
                listener.onVideoAdPlayEnd(info);
                break;
            case "playError":
                listener.onVideoAdPlayError(WindMillError.ERROR_AD_ADAPTER_PLAY, placementId);
                break;
            case "closed":
                listener.onVideoAdClosed(info);
                break;
            case "click":
                listener.onVideoAdClicked(info);
                break;
            case "reward":
                listener.onVideoRewarded(info, new WMRewardInfo((Boolean) arg, ""));
                break;
            default:
                break;
        }
    }

    public boolean isReady() {
        return loaded != null && loaded.isReady();
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        if (!isReady()) {
            listener.onVideoAdPlayError(WindMillError.ERROR_AD_ADAPTER_PLAY, request.getPlacementId());
            return;
        }
        WMCustomRewardAdapter adapter = loaded;
        loaded = null;
        adapter.show(activity, options);
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        if (isReady()) {
            list.add(loadedInfo);
        }
        return list;
    }

    public void destroy() {
        destroyed = true;
        if (loaded != null) {
            loaded.destroyAd();
            loaded = null;
        }
    }

    /** The mediation's own network: it fills every load and plays start, then end, reward and close. */
    private static class OwnNetwork extends WMCustomRewardAdapter {
        private boolean ready;

        @Override
        public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
            ready = true;
            callLoadSuccess();
        }

        @Override
        public void showAd(Activity activity, HashMap<String, String> localExtra, final Map<String, Object> serverExtra) {
            ready = false;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                callVideoAdShow();
                // An interstitial (network ad type 4) stays open and grants no reward of its own.
                if (!"4".equals(String.valueOf(serverExtra.get("network_ad_type")))) {
                    handler.postDelayed(() -> {
                        callVideoAdPlayComplete();
                        callVideoAdReward(true);
                        callVideoAdClosed();
                    }, PLAY_MILLIS);
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void destroyAd() {
            ready = false;
        }
    }
}
