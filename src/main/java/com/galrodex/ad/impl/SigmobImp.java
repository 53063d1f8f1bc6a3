/*
 * Connects a Unity game to the WindMillAd rewarded-video SDK through the IDodAD interface. Init
 * sets up the SDK, and PrepareGameLoadAd preloads up to three reward slots plus one shared slot.
 * ShowVideoAD then shows a ready ad, choosing between main and shared ads by their highest cached
 * eCPM, or falls back to loading one on demand in loadAd. Every result reaches the game through
 * NotifyGame as a JSON message sent to the callback game object. State is shared across SDK
 * callbacks: m_isRewardedAd limits each show to one reward, and ShowVideoAD resets it along with
 * RewardParam, Extra and infoJson. Init must run first because it sets mContext, and
 * PrepareGameLoadAd must run before ShowVideoAD so the slot list is filled.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.galrodex.ad.AdLogUtil;
import com.galrodex.ad.IDodAD;
import com.galrodex.dodlib.EmulatorDetector;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodActivityManagerHelper;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;

/**
 * One instance holds all ad objects and per-show flags, and every listener below writes into the
 * same fields, so overlapping shows share them.
 */
public class SigmobImp implements IDodAD {

    /**
     * Set by Init and used as the Context for every ad object, toast and storage call, so no other
     * method works before Init.
     */
    private Activity mContext;
    private static final String TAG = "SigmobImp";
    /**
     * Result codes sent to the game as the "ret" string in NotifyGame. 0 is the only success code,
     * and it also clears RewardParam.
     */
    private static final int PlayVideoAdSuccess = 0;
    private static final int HaveLoadedAdError = -1;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;
    private static final int PrepareLoadedAdError = -4;
    private static final int PlayVideoAdStart = -5;
    private static final int PlayVideoAdClickClose = -6;
    private static final int AdRequest = -7;
    private static final int PlayVideoAdClick = -8;
    /**
     * Only written to the log when Init runs.
     */
    private static final String SDKVersion = "1.0.5";    //SDK版本
    private String adAppID;     //广告ID
    /**
     * Rebuilt by each loadAd call and shown as soon as it loads. ShowVideoAD reuses it only when
     * the requested slot has no ready preloaded object.
     */
    private WMRewardAd windRewardedVideoAd = null;  //实时加载的激励广告对象
    /**
     * Objects 1 to 3 match indexes 0 to 2 of the reward slot array given to PrepareGameLoadAd.
     * Further entries get no object.
     */
    private WMRewardAd windRewardedVideoAd1 = null;  //预加载激励广告对象1
    private WMRewardAd windRewardedVideoAd2 = null;  //预加载激励广告对象2
    private WMRewardAd windRewardedVideoAd3 = null;  //预加载激励广告对象3
    /**
     * Built only from index 0 of the shared slot array. It competes with the main ad on eCPM in
     * ShowVideoAD.
     */
    private WMRewardAd windRewardedShareAd = null;   //共享激励广告对象
    private String mCallbackGoName; //unity回调gameobject name
    private String mRewardAdParams; //激励视频广告参数
    private String mShareAdParams;  //共享广告参数
    /**
     * True only after loadAd starts an on-demand request. Load errors then report
     * HaveLoadedAdError instead of PrepareLoadedAdError. PrepareGameLoadAd and ShowVideoAD set it
     * back to false.
     */
    private boolean isNeedLoadAd = false; //是否需要加载广告
    private HashMap option;
    /**
     * Taken from the "Extra" field of ShowVideoAD's parameter. It is copied into request options
     * when an ad object is built and sent as "reward" in the server notification.
     */
    private String Extra = "";       //自定義的内容
    private String userID = "";
    private String adHostUrl = "";      //奖励通知host
    private String dodAppID = "";       //奖励通知appid
    /**
     * Read from the SDK config in Init. When false, ADRewardedUrlRequest returns at once and only
     * the client is told of rewards.
     */
    private boolean isADServerVerification = false; //是否需要服务端奖励验证
    /**
     * Read from the "haveXHAD" manifest meta-data. When true, each play start is also passed to
     * XHADMethod.onGameAdMaster.
     */
    private boolean m_haveXHAD = false;             //是否已经接入广告聚合
    /**
     * Cleared at the start of each ShowVideoAD and set by the first AdFinishToRewarded call. Later
     * reward callbacks for the same show are then ignored, and close callbacks skip the no-reward
     * report.
     */
    private boolean m_isRewardedAd = false;         //是否已发放奖励
    /**
     * Read from the optional "isForceCloseAd" field of each ShowVideoAD parameter and false when
     * that field is absent. closeInterstitialAd acts on it.
     */
    private boolean m_isForceCloseAd = false;       //是否关闭广告
    private String XhMediaId = "0";         //渠道ID
    /**
     * Static, so it is kept across instances. NotifyGame sends it back with PlayVideoAdSuccess and
     * then empties it.
     */
    private static String RewardParam = "";       //发放奖励参数
    /**
     * Filled from the SDK's reward info in each onVideoRewarded, or "" when that info is null. It
     * is passed on as third_trans_id.
     */
    private String thirdTransID = "";   //视频解锁异步通知使用
    /**
     * Loaded from SigmobCustomData in Init. reportShowADNum2Tobid increments it, saves it and
     * reads it back on every play start.
     */
    private int showAdNum = 0;          //展示广告数量
    private boolean isEmulator = false;
    /**
     * Slot ids in the order received. ShowVideoAD uses each id's index to pick objects 1 to 3.
     */
    private List<String> rewardPrimeRitList;
    private List<String> sharePrimeRitList;
    /**
     * Highest cached eCPM of the chosen main ad and of the shared ad, as computed by getMaxEcpm
     * during ShowVideoAD.
     */
    private int rewardECPMValue;
    private int shareAdECPMValue;
    /**
     * Readiness snapshots taken in ShowVideoAD that decide which branch shows an ad.
     */
    boolean isCurrentAdValid = false;
    boolean isShareAdValid = false;
    /**
     * Holds the ad chosen by ShowVideoAD only while that call runs. It is set back to null at the
     * end, so each call chooses again.
     */
    private WMRewardAd mCurrentRewardAd = null;
    /**
     * This is set on the on-demand ad's play start and cleared when loadAd builds a new one.
     */
    private boolean mCurrentAdIsShow = false;
    /**
     * User and role details from setUserAdInfo. They are passed to XHADMethod when a play starts
     * and rebuilt before each show or load.
     */
    private JSONObject infoJson = null;


    @Override
    public void LoadAdReadyEvent(String gameObjectName) {

    }

    /**
     * Stores the activity and callback name right away, then does the rest on the UI thread. Init
     * returns before the SDK is started.
     */
    @Override
    public void Init(final Activity activity, final String gameObjectName) {
        mContext = activity;
        mCallbackGoName = gameObjectName;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLogUtil.debugLog("ad", "ADVersion: " + SDKVersion);
                // If this id is empty, the SDK is never started and the channel map is never set,
                // although the other settings are still read.
                adAppID = PlatformInterface.GetDodSdkCfg("adAppId");
                showAdNum = SigmobCustomData.getInstance(mContext).getShowAdNum(mContext);
                // Boolean.parseBoolean is true only for "true" in any case, so a missing or other
                // value turns server verification off.
                isADServerVerification = Boolean.parseBoolean(PlatformInterface.GetDodSdkCfg("isADServerVerify"));
                if (isADServerVerification) {
                    // The host URL is loaded only when verification is on. Otherwise it stays "",
                    // and ADRewardedUrlRequest never gets that far.
                    adHostUrl = getAdHostUrl(mContext);
                }
                try {
                    // isEmulator is set inside the same try. If the package lookup fails, it keeps
                    // its false default.
                    ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    m_haveXHAD = applicationInfo.metaData.getBoolean("haveXHAD");
                    isEmulator = EmulatorDetector.isSimulator(mContext);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(adAppID)) {
                    AdLogUtil.errorLog("ad", "配置錯誤，广告ID不能为空");
                    return;
                }
                // Activity.runOnUiThread runs the action immediately when called on the UI thread,
                // so this inner block runs inline after the checks above.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final WMAdConfig wmAdConfig = new WMAdConfig.Builder().build();
                        WindMillAd.sharedAds().setAdult(true);
                        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
                        WindMillAd.sharedAds().setDebugEnable(false);
                        // The result only goes to the log. Ads built later do not wait for or
                        // check this callback.
                        WindMillAd.sharedAds().startWithAppId(mContext, adAppID, wmAdConfig, new WindMillAd.WindMillAdInitListener() {
                            /**
                             * 初始化成功
                             */
                            @Override
                            public void onInitSuccess() {
                                AdLogUtil.debugLog("ad", "onInitSuccess: ");
                            }

                            /**
                             * 初始化失败
                             *
                             * @param error errcode
                             * @param str   error msg
                             */
                            @Override
                            public void onInitFailed(int error, String str) {
                                AdLogUtil.debugLog("ad", "onInitFailed: " + error + ",str: " + str);
                            }
                        });
                        try {
                            // Class.forName throws when the class is absent. The catch then skips
                            // initCustomMap entirely, so no channel map is set.
                            Class xhadMethod = Class.forName("xh.ad.XHADMethod"); // 获取Class对象
                            // getMethods lists public methods, inherited ones included. Only a
                            // getXhMediaId taking exactly one Context parameter counts.
                            Method[] methods = xhadMethod.getMethods();
                            boolean hasGetXhMediaId = false;
                            for (Method method : methods) {
                                if (method.getName().equals("getXhMediaId")) {
                                    Class<?>[] parameterTypes = method.getParameterTypes();
                                    if (parameterTypes.length == 1 && parameterTypes[0] == Context.class) {
                                        hasGetXhMediaId = true;
                                        break;
                                    }
                                }
                            }

                            //获取渠道Id.
                            Map<String, String> map = new HashMap<String, String>();
                            // Without a matching method, the channel sent is the default "0" held
                            // in XhMediaId.
                            if (hasGetXhMediaId) {
                                XhMediaId = XHADMethod.getInstance().getXhMediaId(mContext);
                                map.put("channel", XhMediaId);
                            } else {
                                map.put("channel", XhMediaId);
                            }
                            WindMillAd.sharedAds().initCustomMap(map);
                        } catch (ClassNotFoundException e) {
                            AdLogUtil.errorLog("ad", "XHADMethod不存在: " + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each parameter is a JSON array of slot id strings. For example, ["a","b","c","d"] builds
     * objects 1 to 3 for a, b and c, while d is only kept in the list. Each object starts loading
     * at once.
     */
    @Override
    public void PrepareGameLoadAd(String rewardAdParams, String shareAdParams) {
        // Marks later load errors as preload failures (PrepareLoadedAdError) until loadAd sets the
        // flag again.
        isNeedLoadAd = false;
        AdLogUtil.debugLog("ad", "激励广告位: " + rewardAdParams + ",共享广告位: " + shareAdParams);
        mRewardAdParams = rewardAdParams;
        mShareAdParams = shareAdParams;
        try {
            // The user id and role details are read now and baked into each request, so they keep
            // the values current at this call.
            userID = PlatformInterface.getSdkUin();
            infoJson = setUserAdInfo();
            if (!TextUtils.isEmpty(rewardAdParams)) {
                JSONArray rewardAdArray = new JSONArray(rewardAdParams);
                // The list is replaced on every call. A null or empty argument leaves the previous
                // list and objects in place.
                rewardPrimeRitList = new ArrayList<>();
                for (int i = 0; i < rewardAdArray.length(); i++) {
                    String codeID = rewardAdArray.getString(i);
                    rewardPrimeRitList.add(rewardAdArray.getString(i));
                    //预加载激励广告位
                    Map<String, Object> options = new HashMap<String, Object>();
                    //用于发放服务器奖励时透传服务器ID
                    options.put("server_id", PlatformInterface.getAreaID());
                    //用于发放服务器奖励时透传角色ID
                    options.put("role_id", PlatformInterface.getRoleID());
                    //是否是模拟器 true模拟器  false 不是
                    options.put("is_emulator", isEmulator);
                    //扩展字段
                    options.put("extra", Extra);
                    // Only indexes 0, 1 and 2 map to objects, so slots beyond three are listed but
                    // never loaded.
                    if (i == 0) {
                        windRewardedVideoAd1 = new WMRewardAd(mContext, new WMRewardAdRequest(codeID, userID, options));
                        windRewardedVideoAd1.setRewardAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdLoadSuccess1");
                                // Reported with requestType 0 because it is a preloaded slot.
                                adRequestReportToDGA(0, 0, "", "");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayEnd1");
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayStart1 : " + adInfo);
                                // At each play start, the show count and eCPM are reported and the
                                // show event goes to the game before the same object is reloaded.
                                reportShowADNum2Tobid(adInfo);
                                closeInterstitialAd(adInfo, infoJson);
                                AdLogUtil.debugLog("ad", "windRewardedVideoAd1 loadAd下一个广告");
                                // Reloads the object as soon as its ad starts, so a fresh ad can
                                // be cached for the next ShowVideoAD.
                                windRewardedVideoAd1.loadAd();
                                // The shared slot is refilled here too if a previous show used it
                                // up, so it can compete in the next ShowVideoAD.
                                if (windRewardedShareAd!=null&&!windRewardedShareAd.isReady())
                                {
                                    AdLogUtil.debugLog("ad", "windRewardedVideoAd1 show的时候共享广告位没ready，load共享广告位");
                                    windRewardedShareAd.loadAd();
                                }
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdClicked1");
                                // The game is told of a click only when onAdClickEvent returns
                                // true for this load id.
                                if (SigmobCustomData.getInstance(mContext).onAdClickEvent(adInfo.getLoadId())) {
                                    NotifyGame(PlayVideoAdClick, "");
                                }
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdClosed1");
                                // Closes with network ad type 4 always report endName 0. Other
                                // closes report endName 1 only when no reward was given, because a
                                // rewarded show already sent endName 0 from onVideoRewarded.
                                if (adInfo.getNetwork_adType() == 4) {
                                    adCloseReportToDGA(false);
                                } else {
                                    if (!m_isRewardedAd) {
                                        adCloseReportToDGA(true);
                                    }
                                }
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                AdLogUtil.debugLog("ad", "onVideoRewarded1 ： ");
                                // A null reward info still grants the reward, with an empty
                                // third-party transaction id.
                                if (wmRewardInfo == null) {
                                    thirdTransID = "";
                                } else {
                                    thirdTransID = wmRewardInfo.getThird_trans_id();
                                }
                                // Grants at most once per show. After the first call,
                                // m_isRewardedAd stays true until the next ShowVideoAD.
                                AdFinishToRewarded(adInfo.getLoadId(), thirdTransID, adInfo.getPlacementId(), String.valueOf(adInfo.getNetworkId()));

                                // True here after a successful grant, so the game gets endName 0
                                // right at the reward, before the ad closes.
                                if (m_isRewardedAd) {
                                    adCloseReportToDGA(false);
                                }
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdLoadError1: " + windMillError.toString());
                                adRequestReportToDGA(0, 1, String.valueOf(windMillError.getErrorCode()), windMillError.getMessage());
                                // Preloaded objects usually hit the else branch. If a loadAd call
                                // has set the flag and no show has reset it, their errors are also
                                // reported as HaveLoadedAdError.
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayError1: " + windMillError.toString());
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        // Show count and first eCPM are reported before the load request goes out.
                        reportAdShowData(codeID, isEmulator);
                        //加载激励视频广告
                        windRewardedVideoAd1.loadAd();
                    } else if (i == 1) {
                        // Same handling as object 1 for the second slot id. Only the log tags
                        // differ, and its close callback does not log.
                        windRewardedVideoAd2 = new WMRewardAd(mContext, new WMRewardAdRequest(codeID, userID, options));
                        windRewardedVideoAd2.setRewardAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdLoadSuccess2");
                                adRequestReportToDGA(0, 0, "", "");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayEnd2");
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayStart2 : " + adInfo);
                                reportShowADNum2Tobid(adInfo);
                                closeInterstitialAd(adInfo, infoJson);
                                AdLogUtil.debugLog("ad", "windRewardedVideoAd2 loadAd下一个广告");
                                // Reloads this object itself, so each preloaded slot keeps
                                // refilling its own cache.
                                windRewardedVideoAd2.loadAd();
                                if (windRewardedShareAd!=null&&!windRewardedShareAd.isReady())
                                {
                                    AdLogUtil.debugLog("ad", "windRewardedVideoAd2 show的时候共享广告位没ready，load共享广告位");
                                    windRewardedShareAd.loadAd();
                                }
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdClicked2");
                                if (SigmobCustomData.getInstance(mContext).onAdClickEvent(adInfo.getLoadId())) {
                                    NotifyGame(PlayVideoAdClick, "");
                                }
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                if (adInfo.getNetwork_adType() == 4) {
                                    adCloseReportToDGA(false);
                                } else {
                                    if (!m_isRewardedAd) {
                                        adCloseReportToDGA(true);
                                    }
                                }
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                AdLogUtil.debugLog("ad", "onVideoRewarded2 ： ");
                                if (wmRewardInfo == null) {
                                    thirdTransID = "";
                                } else {
                                    thirdTransID = wmRewardInfo.getThird_trans_id();
                                }
                                AdFinishToRewarded(adInfo.getLoadId(), thirdTransID, adInfo.getPlacementId(), String.valueOf(adInfo.getNetworkId()));

                                if (m_isRewardedAd) {
                                    adCloseReportToDGA(false);
                                }
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdLoadError2: " + windMillError.toString());
                                adRequestReportToDGA(0, 1, String.valueOf(windMillError.getErrorCode()), windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayError2: " + windMillError.toString());
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        reportAdShowData(codeID, isEmulator);
                        //加载激励视频广告
                        windRewardedVideoAd2.loadAd();
                    } else if (i == 2) {
                        // Same handling as object 1 for the third slot id. Only the log tags
                        // differ.
                        windRewardedVideoAd3 = new WMRewardAd(mContext, new WMRewardAdRequest(codeID, userID, options));
                        windRewardedVideoAd3.setRewardAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdLoadSuccess3");
                                adRequestReportToDGA(0, 0, "", "");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayEnd3");
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayStart3 : " + adInfo);
                                reportShowADNum2Tobid(adInfo);
                                closeInterstitialAd(adInfo, infoJson);
                                AdLogUtil.debugLog("ad", "windRewardedVideoAd3 loadAd下一个广告");
                                // Reload for the third slot at play start, as for the other
                                // preloaded objects.
                                windRewardedVideoAd3.loadAd();
                                if (windRewardedShareAd!=null&&!windRewardedShareAd.isReady())
                                {
                                    AdLogUtil.debugLog("ad", "windRewardedVideoAd3 show的时候共享广告位没ready，load共享广告位");
                                    windRewardedShareAd.loadAd();
                                }
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "onVideoAdClicked3");
                                if (SigmobCustomData.getInstance(mContext).onAdClickEvent(adInfo.getLoadId())) {
                                    NotifyGame(PlayVideoAdClick, "");
                                }
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                if (adInfo.getNetwork_adType() == 4) {
                                    adCloseReportToDGA(false);
                                } else {
                                    if (!m_isRewardedAd) {
                                        adCloseReportToDGA(true);
                                    }
                                }
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                AdLogUtil.debugLog("ad", "onVideoRewarded3 ： ");
                                if (wmRewardInfo == null) {
                                    thirdTransID = "";
                                } else {
                                    thirdTransID = wmRewardInfo.getThird_trans_id();
                                }
                                AdFinishToRewarded(adInfo.getLoadId(), thirdTransID, adInfo.getPlacementId(), String.valueOf(adInfo.getNetworkId()));

                                if (m_isRewardedAd) {
                                    adCloseReportToDGA(false);
                                }
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdLoadError3: " + windMillError.toString());
                                adRequestReportToDGA(0, 1, String.valueOf(windMillError.getErrorCode()), windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "onVideoAdPlayError3: " + windMillError.toString());
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        reportAdShowData(codeID, isEmulator);
                        //加载激励视频广告
                        windRewardedVideoAd3.loadAd();
                    }
                }
            }
            // Only index 0 of the shared array is built. Other ids are added to sharePrimeRitList
            // only.
            if (!TextUtils.isEmpty(mShareAdParams)) {
                JSONArray rewardAdArray = new JSONArray(mShareAdParams);
                sharePrimeRitList = new ArrayList<>();
                for (int i = 0; i < rewardAdArray.length(); i++) {
                    String codeID = rewardAdArray.getString(i);
                    sharePrimeRitList.add(rewardAdArray.getString(i));
                    //预加载共享广告位
                    Map<String, Object> options = new HashMap<String, Object>();
                    //用于发放服务器奖励时透传服务器ID
                    options.put("server_id", PlatformInterface.getAreaID());
                    //用于发放服务器奖励时透传角色ID
                    options.put("role_id", PlatformInterface.getRoleID());
                    //是否是模拟器 true模拟器  false 不是
                    options.put("is_emulator", isEmulator);
                    //扩展字段
                    options.put("extra", Extra);
                    if (i == 0) {
                        // The shared ad is built with the same options as the reward slots, so its
                        // rewards use the same grant and close reporting.
                        windRewardedShareAd = new WMRewardAd(mContext, new WMRewardAdRequest(codeID, userID, options));
                        windRewardedShareAd.setRewardAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                AdLogUtil.debugLog("ad", "ShareAd onVideoAdLoadSuccess");
                                adRequestReportToDGA(0, 0, "", "");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "ShareAd onVideoAdPlayEnd");
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                AdLogUtil.errorLog("ad", "ShareAd onVideoAdPlayStart: " + adInfo);
                                reportShowADNum2Tobid(adInfo);
                                // Unlike the reward slots, the shared ad reloads before
                                // closeInterstitialAd runs. The null check covers onDestroy having
                                // cleared the field.
                                if (windRewardedShareAd != null) {
                                    AdLogUtil.debugLog("ad", "ShareAd loadAd下一个广告");
                                    windRewardedShareAd.loadAd();
                                }
                                closeInterstitialAd(adInfo, infoJson);
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                AdLogUtil.debugLog("ad", "ShareAd onVideoAdClicked");
                                if (SigmobCustomData.getInstance(mContext).onAdClickEvent(adInfo.getLoadId())) {
                                    NotifyGame(PlayVideoAdClick, "");
                                }
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                if (adInfo.getNetwork_adType() == 4) {
                                    adCloseReportToDGA(false);
                                } else {
                                    if (!m_isRewardedAd) {
                                        adCloseReportToDGA(true);
                                    }
                                }
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                AdLogUtil.debugLog("ad", "ShareAd onVideoRewarded ： " + adInfo.getLoadId());
                                if (wmRewardInfo == null) {
                                    thirdTransID = "";
                                } else {
                                    thirdTransID = wmRewardInfo.getThird_trans_id();
                                }
                                AdFinishToRewarded(adInfo.getLoadId(), thirdTransID, adInfo.getPlacementId(), String.valueOf(adInfo.getNetworkId()));

                                if (m_isRewardedAd) {
                                    adCloseReportToDGA(false);
                                }
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "ShareAd onVideoAdLoadError " + windMillError.toString());
                                adRequestReportToDGA(0, 1, String.valueOf(windMillError.getErrorCode()), windMillError.getMessage());
                                // Shared-slot load errors use the same error code choice as the
                                // reward slots.
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String s) {
                                AdLogUtil.debugLog("ad", "ShareAd onVideoAdPlayError " + windMillError.toString());
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        reportAdShowData(codeID, isEmulator);
                        //加载激励视频广告
                        windRewardedShareAd.loadAd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new object on each call, so later reads see updated role and server details.
     */
    private JSONObject setUserAdInfo() throws JSONException {
        JSONObject infoJson = new JSONObject();
        infoJson.put("user_id", userID);
        infoJson.put("role_id", PlatformInterface.getRoleID());
        infoJson.put("role_name", PlatformInterface.getRoleName());
        infoJson.put("role_level", PlatformInterface.getLevel());
        infoJson.put("server_id", PlatformInterface.getAreaID());
        infoJson.put("server_name", PlatformInterface.getAreaName());
        return infoJson;
    }

    /**
     * 上报展示次数，并在有首个广告eCPM时一并上报
     */
    private void reportAdShowData(String placementId, Boolean emulator) {
        // Reports the saved show count for this placement and, when a first eCPM has been stored,
        // that value as well.
        SigmobCustomData.getInstance(mContext).reportDataToSigmob(mContext, SigmobCustomData.ReportType.AD_SHOW_COUNT, String.valueOf(showAdNum), placementId, emulator);
        String firstECPMValue = SigmobCustomData.getInstance(mContext).getFirstECPMValue();
        // Empty and "DEFAULT" mean no first eCPM has been stored, so nothing is sent for them.
        if (!TextUtils.isEmpty(firstECPMValue) && !firstECPMValue.equals("DEFAULT")) {
            SigmobCustomData.getInstance(mContext).reportDataToSigmob(mContext, SigmobCustomData.ReportType.FIRST_AD_ECPM, firstECPMValue, "", emulator);
        }
    }


    /**
     * The parameter is a JSON object with required "CodeId" and "Extra" fields and an optional
     * "isForceCloseAd". The choosing and showing run on the UI thread.
     */
    @Override
    public void ShowVideoAD(final String param) {
        AdLogUtil.debugLog("ad", "ShowVideoAD: " + param);
        // Starts a new show: reward not yet granted, load errors counted as preload errors, and
        // the reward payload saved for NotifyGame.
        m_isRewardedAd = false;
        isNeedLoadAd = false;
        RewardParam = param;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the slot array from the list kept by PrepareGameLoadAd, so the indexes
                // match objects 1 to 3.
                JSONArray rewardAdArray = new JSONArray(rewardPrimeRitList);
                try {
                    infoJson = setUserAdInfo();
                    JSONObject obj = new JSONObject(param);
                    // A missing "CodeId" or "Extra" throws, and the catch below swallows it, so
                    // nothing is shown and the game gets no message.
                    String id = obj.getString("CodeId");
                    Extra = obj.getString("Extra");
                    if (obj.has("isForceCloseAd")) {
                        m_isForceCloseAd = obj.getBoolean("isForceCloseAd");
                    } else {
                        m_isForceCloseAd = false;
                    }
                    // Finds the requested id's index. For example, with list ["a","b"] and id "b",
                    // i is 1 and object 2 is chosen if it is ready. With repeated ids, a later
                    // ready match replaces an earlier one.
                    for (int i = 0; i < rewardAdArray.length(); i++) {
                        AdLogUtil.debugLog("ad", "rewardAdArray： " + rewardAdArray);
                        String codeID = rewardAdArray.getString(i);
                        if (id.equals(codeID) && i == 0) {
                            if (windRewardedVideoAd1 != null && windRewardedVideoAd1.isReady()) {
                                mCurrentRewardAd = windRewardedVideoAd1;
                            }
                        } else {
                            if (id.equals(codeID) && i == 1) {
                                if (windRewardedVideoAd2 != null && windRewardedVideoAd2.isReady()) {
                                    mCurrentRewardAd = windRewardedVideoAd2;
                                }
                            } else {
                                if (id.equals(codeID) && i == 2) {
                                    if (windRewardedVideoAd3 != null && windRewardedVideoAd3.isReady()) {
                                        mCurrentRewardAd = windRewardedVideoAd3;
                                    }
                                }
                            }
                        }
                    }
                    // When no preloaded object matched or was ready, the on-demand object from an
                    // earlier loadAd is used if it is ready.
                    if (mCurrentRewardAd == null) {
                        //客户端传来的广告位不在预加载的广告位中时，使用实时加载的广告
                        AdLogUtil.debugLog("ad", "当前客户端传过来的广告位不在预加载的广告位中");
                        if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                            AdLogUtil.debugLog("ad", "当前客户端传过来的广告位不在预加载的广告位中，检测广告是否准备好：" + windRewardedVideoAd.isReady());
                            mCurrentRewardAd = windRewardedVideoAd;
                        }
                    }
                    isCurrentAdValid = mCurrentRewardAd != null && mCurrentRewardAd.isReady();
                    isShareAdValid = windRewardedShareAd != null && windRewardedShareAd.isReady();
                    AdLogUtil.debugLog("ad", "isCurrentAdValid: " + isCurrentAdValid);
                    AdLogUtil.debugLog("ad", "isShareAdValid: " + isShareAdValid);
                    // With both ready, the higher cached eCPM wins and ties go to the main ad. For
                    // example, main caches at "120" and "90" give 120, shared at "150" gives 150,
                    // so the shared ad is shown.
                    if (isCurrentAdValid && (isShareAdValid)) {
                        AdLogUtil.debugLog("ad", "主广告isReady，共享广告isReady");
                        rewardECPMValue = getMaxEcpm(mCurrentRewardAd.checkValidAdCaches().toString());
                        AdLogUtil.debugLog("ad", "rewardAdInfo： " + mCurrentRewardAd.checkValidAdCaches().toString());
                        shareAdECPMValue = getMaxEcpm(windRewardedShareAd.checkValidAdCaches().toString());
                        AdLogUtil.debugLog("ad", "shareAdInfo： " + windRewardedShareAd.checkValidAdCaches().toString());
                        AdLogUtil.debugLog("ad", "主广告价格： " + rewardECPMValue + ",共享广告价格：" + shareAdECPMValue);
                        if (rewardECPMValue >= shareAdECPMValue) {
                            AdLogUtil.debugLog("ad", "主广告胜出，开始show");
                            mCurrentRewardAd.showAd(mContext, option);
                        } else {
                            AdLogUtil.debugLog("ad", "共享广告胜出，开始show");
                            windRewardedShareAd.showAd(mContext, option);
                        }
                    } else {
                        // Only the main ad is ready, so it is shown without an eCPM check.
                        if (isCurrentAdValid) {
                            AdLogUtil.debugLog("ad", "主广告isReady，共享广告未isReady");
                            mCurrentRewardAd.showAd(mContext, option);
                        } else {
                            // Shows the shared ad and reloads the requested preloaded slot, so a
                            // later call with this id can use its own ad.
                            if (isShareAdValid) {
                                AdLogUtil.debugLog("ad", "主广告未isReady，共享广告iReady，show共享广告,主广告load");
                                windRewardedShareAd.showAd(mContext, option);
                                for (int i = 0; i < rewardAdArray.length(); i++) {
                                    String codeID = rewardAdArray.getString(i);
                                    if (id.equals(codeID) && i == 0) {
                                        AdLogUtil.debugLog("ad", "windRewardedVideoAd1预加载广告位1  load");
                                        windRewardedVideoAd1.loadAd();
                                    } else {
                                        if (id.equals(codeID) && i == 1) {
                                            AdLogUtil.debugLog("ad", "windRewardedVideoAd2预加载广告位2  load");
                                            windRewardedVideoAd2.loadAd();
                                        } else {
                                            if (id.equals(codeID) && i == 2) {
                                                AdLogUtil.debugLog("ad", "windRewardedVideoAd3预加载广告位3  load");
                                                windRewardedVideoAd3.loadAd();
                                            }
                                        }
                                    }
                                }
                            } else {
                                AdLogUtil.debugLog("ad", "主广告未isReady，共享广告未iReady，实时load主广告");
                                // Neither ad is ready. loadAd builds a new on-demand object that
                                // shows itself once it loads.
                                loadAd(param);
                            }
                        }
                    }
                    // Clears the choice so a later call cannot reuse a stale object.
                    mCurrentRewardAd = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new on-demand object for the given slot and loads it. Its load-success callback
     * shows the ad, so the game waits on this request.
     */
    private void loadAd(String param) {
        AdLogUtil.debugLog("ad", "实时加载loadAd: " + param);
        // From here on, load errors report HaveLoadedAdError until the next ShowVideoAD or
        // PrepareGameLoadAd.
        isNeedLoadAd = true;
        mCurrentAdIsShow = false;
        try {
            JSONObject obj = new JSONObject(param);
            String id = obj.getString("CodeId");
            // Unlike ShowVideoAD, "Extra" is optional here and keeps its earlier value when
            // absent.
            if (obj.has("Extra")) {
                Extra = obj.getString("Extra");
            }
            userID = PlatformInterface.getSdkUin();
            infoJson = setUserAdInfo();
            //实时加载激励广告位
            Map<String, Object> options = new HashMap<String, Object>();
            //用于发放服务器奖励时透传服务器ID
            options.put("server_id", PlatformInterface.getAreaID());
            //用于发放服务器奖励时透传角色ID
            options.put("role_id", PlatformInterface.getRoleID());
            //是否是模拟器 true模拟器  false 不是
            options.put("is_emulator", isEmulator);
            //扩展字段
            options.put("extra", Extra);
            // The new object replaces any earlier on-demand one in the field.
            windRewardedVideoAd = new WMRewardAd(mContext, new WMRewardAdRequest(id, userID, options));
            windRewardedVideoAd.setRewardAdListener(new WMRewardAdListener() {
                @Override
                public void onVideoAdLoadSuccess(String s) {
                    AdLogUtil.debugLog("ad", "onVideoAdLoadSuccess");
                    // requestType 1 marks an on-demand request.
                    adRequestReportToDGA(1, 0, "", "");
                    // The same object is reloaded as soon as it starts playing, so this success
                    // can arrive mid-play or after the close. Showing only before this request's
                    // ad has started keeps the reload for the game's next ShowVideoAD.
                    if(mCurrentAdIsShow)
                    {
                        AdLogUtil.debugLog("ad", "主广告在播了，限制当前对象的广告继续调用showAd");
                    }
                    else {
                        // Shows with an empty options map.
                        if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                            HashMap<String, String> options = new HashMap<>();
                            windRewardedVideoAd.showAd(mContext, options);
                        }
                    }
                }

                @Override
                public void onVideoAdPlayEnd(AdInfo adInfo) {
                    AdLogUtil.debugLog("ad", "onVideoAdPlayEnd");
                }

                @Override
                public void onVideoAdPlayStart(AdInfo adInfo) {
                    AdLogUtil.debugLog("ad", "onVideoAdPlayStart : " + adInfo);
                    // This is set before the reload below. Without it, the reload's
                    // onVideoAdLoadSuccess would call showAd again, during or after this ad.
                    mCurrentAdIsShow = true;
                    reportShowADNum2Tobid(adInfo);
                    closeInterstitialAd(adInfo, infoJson);
                    AdLogUtil.debugLog("ad", "windRewardedVideoAd loadAd下一个广告");
                    // Reloads straight away. This is the reload whose success the mCurrentAdIsShow
                    // flag keeps from showing.
                    windRewardedVideoAd.loadAd();
                    if (windRewardedShareAd!=null&&!windRewardedShareAd.isReady())
                    {
                        AdLogUtil.debugLog("ad", "windRewardedVideoAd show的时候共享广告位没ready，load共享广告位");
                        windRewardedShareAd.loadAd();
                    }
                }

                @Override
                public void onVideoAdClicked(AdInfo adInfo) {
                    AdLogUtil.debugLog("ad", "onVideoAdClicked");
                    if (SigmobCustomData.getInstance(mContext).onAdClickEvent(adInfo.getLoadId())) {
                        NotifyGame(PlayVideoAdClick, "");
                    }
                }

                @Override
                public void onVideoAdClosed(AdInfo adInfo) {
                    AdLogUtil.debugLog("ad", "onVideoAdClosed");
                    if (adInfo.getNetwork_adType() == 4) {
                        adCloseReportToDGA(false);
                    } else {
                        if (!m_isRewardedAd) {
                            adCloseReportToDGA(true);
                        }
                    }
                }

                @Override
                public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                    AdLogUtil.debugLog("ad", "onVideoRewarded ： ");
                    if (wmRewardInfo == null) {
                        thirdTransID = "";
                    } else {
                        thirdTransID = wmRewardInfo.getThird_trans_id();
                    }
                    AdFinishToRewarded(adInfo.getLoadId(), thirdTransID, adInfo.getPlacementId(), String.valueOf(adInfo.getNetworkId()));

                    if (m_isRewardedAd) {
                        adCloseReportToDGA(false);
                    }
                }

                @Override
                public void onVideoAdLoadError(WindMillError windMillError, String s) {
                    AdLogUtil.debugLog("ad", "onVideoAdLoadError" + windMillError.toString());
                    adRequestReportToDGA(1, 1, String.valueOf(windMillError.getErrorCode()), windMillError.getMessage());
                    if (isNeedLoadAd) {
                        NotifyGame(HaveLoadedAdError, windMillError.toString());
                    } else {
                        NotifyGame(PrepareLoadedAdError, windMillError.toString());
                    }
                }

                @Override
                public void onVideoAdPlayError(WindMillError windMillError, String s) {
                    AdLogUtil.debugLog("ad", "onVideoAdPlayError" + windMillError.toString());
                    NotifyGame(PlayVideoError, windMillError.toString());
                }
            });
            //加载激励视频广告
            windRewardedVideoAd.loadAd();
        } catch (Exception e) {
            // Any failure while building the request, such as a missing "CodeId", is reported to
            // the game as BuildAdSlotInfoErr.
            NotifyGame(BuildAdSlotInfoErr, "广告播放失败，请稍后重试");
        }
    }

    /**
     * Increments, saves and reloads the count, so the value reported is the one read back from
     * storage. The eCPM of this play is sent first.
     */
    private void reportShowADNum2Tobid(AdInfo adInfo) {
        showAdNum++;
        //客户端上报数据
        SigmobCustomData.getInstance(mContext).reportDataToSigmob(mContext, SigmobCustomData.ReportType.FIRST_AD_ECPM, adInfo.geteCPM(), "", isEmulator);
        SigmobCustomData.getInstance(mContext).saveShowAdNum(mContext, showAdNum);
        showAdNum = SigmobCustomData.getInstance(mContext).getShowAdNum(mContext);
        SigmobCustomData.getInstance(mContext).reportDataToSigmob(mContext, SigmobCustomData.ReportType.AD_SHOW_COUNT, String.valueOf(showAdNum), adInfo.getPlacementId(), isEmulator);
    }


    /**
     * requestType is 0 for preloaded or shared slots and 1 for the on-demand ad. requestOutcome is
     * 0 on success and 1 on failure. The report is sent as AdRequest (-7).
     */
    private void adRequestReportToDGA(int requestType, int requestOutcome, String errorCode, String errorMsg) {
        // A local JSON object that hides the field of the same name. The report does not touch the
        // shared infoJson.
        JSONObject infoJson = new JSONObject();

        try {
            infoJson.put("requestType", requestType);
            //0：广告请求成功 1：广告请求失败
            infoJson.put("requestOutcome", requestOutcome);
            infoJson.put("errorCode", errorCode);
            infoJson.put("errorMsg", errorMsg);
            NotifyGame(AdRequest, infoJson.toString());

        } catch (JSONException e) {
            // Any JSON error is rethrown unchecked, and callers do not catch it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends endName 1 for a close without a reward and 0 otherwise, under PlayVideoAdClickClose
     * (-6).
     */
    private void adCloseReportToDGA(boolean closedWithoutReward) {
        JSONObject infoJson = new JSONObject();
        try {
            //0:正常关闭, 1:未发放奖励时关闭
            if (closedWithoutReward) {
                infoJson.put("endName", 1);
            } else {
                infoJson.put("endName", 0);
            }
            NotifyGame(PlayVideoAdClickClose, infoJson.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends this play's eCPM under PlayVideoAdStart (-5), using the key "adEcmp" as spelled.
     */
    private void adShowReportToDGA(String adECPM) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("adEcmp", adECPM);
            NotifyGame(PlayVideoAdStart, infoJson.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Runs at every play start. It reports the show, passes ad details to XHADMethod when
     * available, and for network ad type 4 with force-close on, schedules the close.
     */
    private void closeInterstitialAd(AdInfo adInfo, JSONObject infoJson) {
        //addata打点数据上报
        adShowReportToDGA(adInfo.geteCPM());
        if (m_haveXHAD) {
            XHADMethod.getInstance().onGameAdMaster(mContext, infoJson.toString(), adInfo.toString());
        }

        // The force-close path runs only when the current ShowVideoAD asked for it.
        if (!m_isForceCloseAd) return;
        AdLogUtil.debugLog("ad", "Network_adType: " + adInfo.getNetwork_adType());
        AdLogUtil.debugLog("ad", "AdType: " + adInfo.getAdType());
        // Only network ad type 4 is cut short. All other types play normally.
        if (adInfo.getNetwork_adType() == 4) {
            //该类型广告3秒后强制关闭，并视为已发放奖励
            Toast.makeText(mContext, "3秒后自动关闭广告", Toast.LENGTH_SHORT).show();
            // The no-argument Handler uses the calling thread's Looper, so the delayed task runs
            // on the thread that delivered the play-start callback.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Grants the reward with an empty third-party id. If a reward was already
                    // granted in this show, AdFinishToRewarded does nothing.
                    AdFinishToRewarded(adInfo.getLoadId(), "", adInfo.getPlacementId(), String.valueOf(adInfo.getNetworkId()));

                    adCloseReportToDGA(false);
                    // If the top activity's name lacks the string checked here, that activity is
                    // finished. Every ad object is then destroyed, and the preload slots are
                    // rebuilt from the last parameters.
                    Activity activity = DodActivityManagerHelper.getTopActivity();
                    if (!activity.toString().contains("galrodex")) {
                        activity.finish();
                    }
                    // Destroying every ad object drops all caches, and PrepareGameLoadAd then
                    // rebuilds and reloads the preload slots. The on-demand object stays null
                    // until the next loadAd.
                    onDestroy();
                    PrepareGameLoadAd(mRewardAdParams, mShareAdParams);
                }
            }, 3000); // 3000 毫秒（3秒）后执行
        }
    }

    /**
     * 广告播放完成，并且已经发放奖励回调
     */
    private void AdFinishToRewarded(String trans_id, String thirdTransID, String placementId, String networkId) {
        // Grants at most once per show. It sends the server notification, then the success message
        // with RewardParam, then sets the flag.
        if (m_isRewardedAd) {
            return;
        } else {
            ADRewardedUrlRequest(trans_id, thirdTransID, placementId, networkId);
            NotifyGame(PlayVideoAdSuccess, RewardParam);
            m_isRewardedAd = true;
        }
    }

    /**
     * Sends a reward notification to the server only when verification is on, DodAppId meta-data
     * is set and a host URL was loaded. Otherwise it returns without notice.
     */
    private void ADRewardedUrlRequest(String trans_id, String thirdTransID, String placementId, String networkId) {
        if (!isADServerVerification) {
            return;
        }
        // DodAppId is read again on every reward, so changes to the meta-data take effect at once.
        dodAppID = PlatformInterface.readMetaString(PlatformConfig.GetMetaData(), "DodAppId");
        if (TextUtils.isEmpty(dodAppID)) {
            AdLogUtil.debugLog("ad", "配置錯誤，dodAppID不能为空");
            return;
        }
        // The parameters are sent in this order, with "reward" carrying the Extra value and
        // is_emulator as "true" or "false".
        List<Pair<String, String>> list = new ArrayList<>(0);
        list.add(new Pair<>("trans_id", trans_id));
        list.add(new Pair<>("third_trans_id", thirdTransID));
        list.add(new Pair<>("appid", dodAppID));
        list.add(new Pair<>("reward", Extra));
        list.add(new Pair<>("placement_id", placementId));
        list.add(new Pair<>("network_id", networkId));
        list.add(new Pair<>("role_id", PlatformInterface.getRoleID()));
        list.add(new Pair<>("server_id", PlatformInterface.getAreaID()));
        list.add(new Pair<>("uin", PlatformInterface.getSdkUin()));
        list.add(new Pair<>("is_emulator", String.valueOf(isEmulator)));
        if (TextUtils.isEmpty(adHostUrl)) {
            return;
        }
        // The path is appended directly to the host, so the configured host must end with a slash.
        // For example, "H/" becomes "H/v2/ad-notify/tran".
        final String url = adHostUrl + "v2/ad-notify/tran";
        AdLogUtil.debugLog("ad", "ADRewardedUrlRequest success");
        // The response "ret" is only logged. Failures and bad responses are ignored, and the
        // client reward is already granted either way.
        DodRequest.request(url, list, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    JSONObject obj = (JSONObject) data;
                    try {
                        int ret = obj.getInt("ret");
                        AdLogUtil.debugLog("ad", "ret ：" + ret);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFail(Object data) {

            }
        });
    }

    @Override
    public void onDestroy() {
        AdLogUtil.errorLog("ad", "onDestroy");
        if (windRewardedVideoAd != null) {
            windRewardedVideoAd.destroy();
            windRewardedVideoAd = null;
        }
        if (windRewardedVideoAd1 != null) {
            windRewardedVideoAd1.destroy();
            windRewardedVideoAd1 = null;
        }
        if (windRewardedVideoAd2 != null) {
            windRewardedVideoAd2.destroy();
            windRewardedVideoAd2 = null;
        }
        if (windRewardedVideoAd3 != null) {
            windRewardedVideoAd3.destroy();
            windRewardedVideoAd3 = null;
        }
        if (windRewardedShareAd != null) {
            windRewardedShareAd.destroy();
            windRewardedShareAd = null;
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Wraps a code and message as {"ret":"<code>","msg":"<text>"}. For example, a failed preload
     * sends ret "-4". The result goes to the game object's OnMessage method.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            AdLogUtil.debugLog("ad", "NotifyGame ret：" + ret + " msg " + msg);
            JSONObject obj = new JSONObject();
            // The code is sent as a string, such as "-7", not as a JSON number.
            obj.put("ret", String.valueOf(ret));
            obj.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", obj.toString());
            // Emptying RewardParam after success means a second success message in the same show
            // would carry "".
            if (ret == PlayVideoAdSuccess) {
                RewardParam = "";
            }
        } catch (Exception e) {
            // Any error during sending is only printed, so the caller never sees a failure.
            e.printStackTrace();
        }
    }

    /**
     * Reads "urlConfig.json" from assets byte by byte and returns its "ReleaseHostUrl". A missing
     * file, bad JSON or missing key returns "".
     */
    private static String getAdHostUrl(Context ctx) {
        String adHostUrl = "";
        try (InputStream is = ctx.getResources().getAssets().open("urlConfig.json")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
                bos.write(b);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            String data = bos.toString();
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                adHostUrl = object.getString("ReleaseHostUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return adHostUrl;
    }

    /**
     * Returns the "eCPM" string of the first array element that has one, or "" when none does.
     * Malformed JSON is rethrown unchecked.
     */
    public String geteCPM(String eCPMString) {
        try {
            // 将字符串转换成 JSON 数组对象
            JSONArray jsonArr = new JSONArray(eCPMString);

            // 遍历 JSON 数组
            for (int i = 0; i < jsonArr.length(); i++) {
                // 获取一个键值对
                JSONObject keyValue = jsonArr.getJSONObject(i);

                // 判断是否存在 "eCPM" 键
                if (keyValue.has("eCPM")) {
                    return keyValue.getString("eCPM");
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // 返回空字符串，表示没有找到eCPM
        return "";
    }

    /**
     * Returns the largest whole-number "eCPM" in the array, starting from 0. For example, "50",
     * "x" and "80" give 80, because "x" fails to parse and is skipped. Decimal or negative values
     * never raise the result.
     */
    public static int getMaxEcpm(String eCPMString) {
        int maxEcpm = 0;
        try {
            JSONArray jsonArr = new JSONArray(eCPMString);
            // An empty cache list gives 0, so a ready ad with no cache entries loses every eCPM
            // comparison unless the other side is also 0.
            if (jsonArr.length() == 0) {
                return 0; // 如果数组为空，则返回0
            }
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject obj = jsonArr.getJSONObject(i);
                if (obj.has("eCPM")) {
                    String ecpmStr = obj.getString("eCPM");
                    try {
                        int ecpm = Integer.parseInt(ecpmStr);
                        if (ecpm > maxEcpm) {
                            maxEcpm = ecpm;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            return maxEcpm;
        } catch (JSONException e) {
            // If parsing fails partway, the largest value read before the error is returned. If
            // the array itself cannot be parsed, the result is 0.
            e.printStackTrace();
            // 解析出错时返回已得到的最大值
            return maxEcpm;
        }
    }


}
