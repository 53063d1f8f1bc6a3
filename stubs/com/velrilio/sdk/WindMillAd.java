// Stand-in for the WindMill ad mediation SDK (ad service): keeps its start state and custom maps,
// and the placement strategies its server would hand out, which a test or host puts in.
package com.velrilio.sdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WindMillAd {

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);
    }

    private static WindMillAd sInstance;
    /**
     * placementId -> strategy: "adapter" (class name of a custom network adapter, none for the
     * mediation's own network), "custom_info", "bidding_type", "eCPM", "network_id",
     * "network_ad_type" (4 = interstitial, which plays without a reward of its own).
     */
    private static final Map<String, JSONObject> sStrategies = new HashMap<>();

    private String appId;
    private boolean adult;
    private boolean personalized;
    private boolean debug;
    private final Map<String, String> customMap = new HashMap<>();
    private final Map<String, Map<String, String>> placementCustomMaps = new HashMap<>();

    public static synchronized WindMillAd sharedAds() {
        if (sInstance == null) {
            sInstance = new WindMillAd();
        }
        return sInstance;
    }

    public static void putStrategy(String placementId, JSONObject strategy) {
        sStrategies.put(placementId, strategy);
    }

    /** The strategy of a placement, or null when the SDK is not started or has none for it. */
    public JSONObject getStrategy(String placementId) {
        return appId == null ? null : sStrategies.get(placementId);
    }

    /**
     * This setter and the next two only store their flag here, while the real SDK applies it to
     * its ad requests.
     */
    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void startWithAppId(Context context, String appId, WMAdConfig config, WindMillAdInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onInitFailed(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "appId is empty");
            return;
        }
        this.appId = appId;
        listener.onInitSuccess();
    }

    public void initCustomMap(Map<String, String> map) {
        customMap.putAll(map);
    }

    public void initPlacementCustomMap(String placementId, Map<String, String> map) {
        if (!placementCustomMaps.containsKey(placementId)) {
            placementCustomMaps.put(placementId, new HashMap<String, String>());
        }
        placementCustomMaps.get(placementId).putAll(map);
    }

    public Map<String, String> getCustomMap() {
        return customMap;
    }

    public Map<String, String> getPlacementCustomMap(String placementId) {
        return placementCustomMaps.get(placementId);
    }
}
