// Stand-in for the WindMill ad mediation SDK's (ad service) description of one loaded ad.
package com.velrilio.sdk.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {
    private final String loadId;
    private final String placementId;
    private final int networkId;
    private final int networkAdType;
    private final int adType;
    private String eCPM = "0";

    public AdInfo(String loadId, String placementId, int networkId, int networkAdType, int adType) {
        this.loadId = loadId;
        this.placementId = placementId;
        this.networkId = networkId;
        this.networkAdType = networkAdType;
        this.adType = adType;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public int getNetwork_adType() {
        return networkAdType;
    }

    public int getAdType() {
        return adType;
    }

    public String geteCPM() {
        return eCPM;
    }

    public void seteCPM(String eCPM) {
        this.eCPM = eCPM;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("loadId", loadId).put("placementId", placementId)
                    .put("networkId", networkId).put("network_adType", networkAdType)
                    .put("adType", adType).put("eCPM", eCPM).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
