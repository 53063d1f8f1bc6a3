/*
 * Bridges an ATRewardVideoAd rewarded video into the WMCustomRewardAdapter lifecycle. loadAd reads
 * the ad unit id from the server's custom_info JSON, builds the SDK ad object once, attaches two
 * listeners and starts the load. The listeners translate SDK events into the base class's call*
 * methods. In client bidding mode the load is reported as successful only when the ad source bid
 * fills, with the eCPM scaled into a BidPrice. showAd, isReady and destroyAd all act on the same
 * mRewardVideoAd field, so showAd depends on an earlier loadAd having created it.
 */
package com.velrilio.android.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.galrodex.platform.PlatformInterface;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TakuCustomerReward extends WMCustomRewardAdapter {
    /**
     * Log tag shared by every callback in this adapter.
     */
    private String TAG = "TakuCustomer";
    private ATRewardVideoAd mRewardVideoAd;

    /**
     * Holds the last filled bid's price as text, and stays empty until onAdSourceBiddingFilled
     * runs.
     */
    private String adSource_price = "";
    private boolean isAdLoadSuccess = false;
    /**
     * Ad unit id parsed in loadAd and reused by showAd for entryAdScenario, so a showAd before any
     * load passes null.
     */
    private String codeId;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            Log.d(TAG, "loadAd: ");
            // 解析下发数据
            String placementCustomInfo = (String) serverExtra.get("custom_info");
            Log.d(TAG, "placementCustomInfo: " + placementCustomInfo);
            // Malformed custom_info text throws JSONException here, which the outer catch turns
            // into callLoadFail.
            JSONObject customerInfo = new JSONObject(placementCustomInfo);
            // optString yields an empty string when codeId is absent, so the SDK object is still
            // built and the load is attempted with that id.
            codeId = customerInfo.optString("codeId");
            Log.d(TAG, "codeId:" + codeId);//拿到广告单元
            // The SDK object is built only on the first load. Later loads reuse it and only
            // replace its listeners and extras.
            if (mRewardVideoAd == null) {
                mRewardVideoAd = new ATRewardVideoAd(getContext(), codeId);
            }
            // Maps SDK playback events onto the base class's callbacks. The repeat-play,
            // reward-failure, deeplink and download callbacks below are left empty, so only
            // first-play events are forwarded.
            mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayStart: ");
                    callVideoAdShow();
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayEnd: ");
                    callVideoAdPlayComplete();
                    isAdLoadSuccess = false;

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayFailed: ");
                    callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"Taku onVideoError"));
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onRewardedVideoAdClosed: ");
                    callVideoAdClosed();
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayClicked: ");
                    callVideoAdClick();
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onReward: " + atAdInfo.toString());
                    // Reports the reward as granted for every onReward the SDK fires.
                    callVideoAdReward(true);
                }

                @Override
                public void onAgainReward(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAgainRewardFailed(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardFailed(ATAdInfo atAdInfo) {

                }

                @Override
                public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {

                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

                }

                // A completed load only sets the flag. The success callback to the base class
                // comes from the bidding listener instead.
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d(TAG, "onRewardedVideoAdLoaded");
                    isAdLoadSuccess = true;//加载成功返回true
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.d(TAG, "onRewardedVideoAdFailed  " + adError.getCode() + ":" + adError.getDesc());
                    // The SDK's error code is a string and is parsed to an int for WMAdapterError.
                    callLoadFail(new WMAdapterError(Integer.parseInt(adError.getCode()), adError.getDesc()));
                }
            });
            // Per-source status listener in which only the bidding-filled event acts; the other
            // events just log.
            mRewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onAdSourceBiddingAttempt: " + atAdInfo.toString());
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onAdSourceBiddingFilled: " + atAdInfo.toString());
                    // eCPM is scaled by 100 and formatted as a double string, e.g. a getEcpm() of
                    // 1.5 gives "150.0".
                    adSource_price = String.valueOf(atAdInfo.getEcpm() * 100.0);
                    Log.d(TAG, "adSource_price: " + adSource_price);
                    // With any other bidding type, neither callLoadBiddingSuccess nor
                    // callLoadSuccess is called from here.
                    if (getBiddingType() == 1)//客户端收到广告返回方式
                    {
                        Log.d(TAG, "AD_TYPE_CLIENT_BIDING: ");
                        callLoadBiddingSuccess(new BidPrice(adSource_price));//竞价成功回调
                        callLoadSuccess();//加载成功回调
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    Log.d(TAG, "onAdSourceBiddingFail: " + atAdInfo.toString() + ":" + adError.toString());
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onAdSourceAttempt: " + atAdInfo.toString());
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                    Log.d(TAG, "onAdSourceLoadFilled: " + atAdInfo.toString());
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                    Log.d(TAG, "onAdSourceLoadFail: " + atAdInfo.toString() + ":" + adError.toString());
                }
            });
            // Extras for this load: user_id comes from PlatformInterface.getSdkUin() and
            // user_custom_data from the caller's "extra" entry. Both are set before load() is
            // issued.
            Map<String, Object> localExtraParams = new HashMap<String, Object>();
            //设置userId
            localExtraParams.put("user_id", PlatformInterface.getSdkUin());
            //设置userCustomId
            localExtraParams.put("user_custom_data", localExtra.get("extra"));
            mRewardVideoAd.setLocalExtra(localExtraParams);
            Log.d(TAG, "mRewardVideoAd.load(): ");
            mRewardVideoAd.load();
        } catch (Throwable e) {
            // Catches anything thrown while parsing or setting up and reports it as a load failure
            // carrying the exception message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {

        Log.d(TAG, "showAd: ");
        try {
            // Records entry into the ad scenario for codeId before the readiness check, so it runs
            // even when the ad is not ready.
            ATRewardVideoAd.entryAdScenario(codeId, null);
            Log.d(TAG, "entryAdScenario: ");
            // If loadAd never ran or destroyAd cleared the field, this dereference throws and the
            // catch reports a play error.
            if (mRewardVideoAd.isAdReady()) {
                Log.d(TAG, "showAd: ");
                // Shows with an empty scenario id.
                mRewardVideoAd.show(activity, "");
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }

    }


    /**
     * Only logs the bid outcome. Nothing is passed on to the SDK ad object.
     */
    public void notifyBiddingResult(boolean isWin, String price) {
        Log.d(TAG, "notifyBiddingResult " + isWin + ":" + price);
    }

    @Override
    public boolean isReady() {
        // Guards against use before loadAd or after destroyAd.
        if (mRewardVideoAd == null) {
            return false;
        }
        Log.d(TAG, "isAdReady " + mRewardVideoAd.isAdReady());
        return mRewardVideoAd.isAdReady();
    }

    @Override
    public void destroyAd() {
        // Drops the reference without calling any SDK teardown. isReady returns false until a
        // later loadAd builds a fresh object.
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
    }
}
