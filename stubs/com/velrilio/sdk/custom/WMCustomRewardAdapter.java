// Stand-in for the WindMill ad mediation SDK's (ad service) base of custom network adapters: the
// mediation creates one adapter per load and hears the network through the call* methods.
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.reward.WMRewardAd;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomRewardAdapter {
    private WMRewardAd owner;
    private Context context;
    private AdInfo adInfo;
    private Map<String, Object> serverExtra;
    private int biddingType;

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra);

    public abstract boolean isReady();

    public abstract void destroyAd();

    /** Called by the mediation right after it creates the adapter for one load. */
    public final void attach(WMRewardAd owner, Context context, AdInfo adInfo, Map<String, Object> serverExtra, int biddingType) {
        this.owner = owner;
        this.context = context;
        this.adInfo = adInfo;
        this.serverExtra = serverExtra;
        this.biddingType = biddingType;
    }

    /** Called by the mediation to show the ad this adapter loaded. */
    public final void show(Activity activity, HashMap<String, String> localExtra) {
        showAd(activity, localExtra, serverExtra);
    }

    public Context getContext() {
        return context;
    }

    /** 1 when the network bids on the client, as the placement's strategy says. */
    public int getBiddingType() {
        return biddingType;
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        adInfo.seteCPM(price.getPrice());
    }

    public void callLoadSuccess() {
        owner.onAdapterEvent(this, adInfo, "loaded", null);
    }

    public void callLoadFail(WMAdapterError error) {
        owner.onAdapterEvent(this, adInfo, "loadFail", error);
    }

    public void callVideoAdShow() {
        owner.onAdapterEvent(this, adInfo, "show", null);
    }

    public void callVideoAdPlayComplete() {
        owner.onAdapterEvent(this, adInfo, "complete", null);
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        owner.onAdapterEvent(this, adInfo, "playError", error);
    }

    public void callVideoAdClosed() {
        owner.onAdapterEvent(this, adInfo, "closed", null);
    }

    public void callVideoAdClick() {
        owner.onAdapterEvent(this, adInfo, "click", null);
    }

    public void callVideoAdReward(boolean isReward) {
        owner.onAdapterEvent(this, adInfo, "reward", isReward);
    }
}
