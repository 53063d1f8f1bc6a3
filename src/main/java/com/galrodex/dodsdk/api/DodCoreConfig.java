/*
 * Holds the SDK's settings as static fields that other classes read directly. Init picks the API
 * base from the urlConfig.json asset, then posts config fetches to DodSdkEngine: the login config
 * through getLoginConfig, then text, URL and fcm in one later task. Every reply goes through
 * applyConfig, which overwrites only the keys present, so later replies layer onto earlier ones.
 * Only the login reply sets LoginConfigInitSuccess. isInitializing stays true from the
 * getLoginConfig call until that reply or its failure arrives.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.telriren.mobrisk.TDRisk;
import com.telriren.mobrisk.TDRiskOption;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * SDK settings: the manifest meta-data that DodSDKApi.init copies in, the server base URL from
 * assets/urlConfig.json, and the server configs that Init fetches (login, text, fcm, page URLs).
 * Each config reply is {"ret":0,"data":{...}} with keys named as the fields below.
 */
public class DodCoreConfig {
    private static final String TAG = "dodsdk";

    public static final String Version = "1.0.0";

    public static String AppID = "";
    // API base, ends in "/".
    public static String URL = "";
    /**
     * Always the release host, even in debug; the sync_data report URL and getReleaseHostUrlStr
     * are built from it, not from URL.
     */
    public static String ReleaseHostUrl = "";
    public static String m_shushuAppId = "";
    public static String m_shushuReportUrl = "";

    // Manifest meta-data.
    public static boolean isDodXHAD;
    public static boolean CheckPayStatus;
    public static boolean dodLogo;
    public static boolean realLogout;
    public static boolean isMinigameSDKMode;
    public static boolean isTrialWhitelist;
    public static String dodStyle = "";
    public static String FlashAppId = "";
    public static String JYAppId = "";
    public static String TDPartnerCode = "";
    public static String TDAppKey = "";
    public static String DYClientKey = "";
    public static String MinigameAppId = "";
    public static String MinigameClientKey = "";

    // Runtime state.
    public static boolean FlashLoginInit = true;
    /**
     * volatile so that a write from the request callback is seen by threads that poll it, such as
     * the wait loop in RunExample.
     */
    public static volatile boolean LoginConfigInitSuccess;
    public static volatile boolean isInitializing;
    /**
     * Set by initTDRisk, and it keeps a later reply with HaveTDSDK 1 from starting the risk
     * component a second time.
     */
    public static volatile boolean TDInitSuccess;
    public static int is_can_login = 1;

    // Server config. Url is the captcha page, URL above the API base.
    public static String Url = "";
    public static String KefuUrl = "";
    public static String MysKefuUrl = "";
    public static String AccountSecruityUrl = "";
    public static String FcmDetailUrl = "";
    public static String RefererUrl = "";
    public static String XieyiUrl = "";
    public static String YinSiUrl = "";
    public static String qiyu_feedback_submit_url = "";
    public static String qiyu_feedback_query_url = "";
    public static String qiyu_group_id = "";
    public static String qiyu_vip_group_id = "";
    public static int HaveTDSDK;
    public static int nppa_real_name;
    public static int qiyu_Kefu_enable;
    public static int FeedBackEnable;
    public static int AccountSecurityEnable;
    public static int guest_total_time;
    public static int not_adult_normal_online_time;
    public static int not_adult_holiday_online_time;
    public static boolean LoginTypeFlash;
    public static boolean LoginTypeMobile;
    public static boolean LoginTypeGuest;
    public static boolean WxLogin;
    public static boolean DyLogin;
    public static boolean HiddenAliPay;
    public static boolean HiddenWxPay;

    /**
     * Picks the server from assets/urlConfig.json (DebugHostUrl in debug when present) and starts
     * the config fetches on the SDK thread.
     */
    public static void Init(final String appId, boolean isDebug) throws Exception {
        // AppID is set before anything can throw, so it stays set even when the asset read below
        // fails and Init throws.
        AppID = appId;
        // Throws if the asset is absent or is not JSON, and the next line throws if ReleaseHostUrl
        // is missing. In either case no fetch is started.
        JSONObject urlConfig = new JSONObject(readAsset(DodCache.getInstance().getApplicationContext(), "urlConfig.json"));
        ReleaseHostUrl = urlConfig.getString("ReleaseHostUrl");
        // For example, isDebug true with only ReleaseHostUrl in the file gives URL equal to
        // ReleaseHostUrl.
        URL = isDebug ? urlConfig.optString("DebugHostUrl", ReleaseHostUrl) : ReleaseHostUrl;
        // Plain concatenation, so ReleaseHostUrl is expected to end in "/" for sync_data to form a
        // path.
        m_shushuReportUrl = ReleaseHostUrl + "sync_data";

        // Posted before the task below, so the login config request is queued first.
        getLoginConfig(appId);
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                // These three share configApplier: on success they only merge data, and on failure
                // they are only logged, never retried.
                DodUserManager.getInstance().getTextConfig(appId, configApplier);
                DodUserManager.getInstance().getURL(appId, configApplier);
                DodUserManager.getInstance().getFcmCfg(appId, configApplier);
            }
        });
    }

    /**
     * Fetches the login config; login and the account center stay closed until it has arrived.
     */
    public static void getLoginConfig(final String appId) {
        // Set on the calling thread before posting, so a caller checking isInitializing right
        // after this call already sees true.
        isInitializing = true;
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().getLoginConfig(appId, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A reply with a ret other than 0 leaves LoginConfigInitSuccess false but
                        // still ends initializing, so pollers stop waiting without success.
                        if (applyConfig((JSONObject) result)) {
                            LoginConfigInitSuccess = true;
                        }
                        isInitializing = false;
                    }

                    @Override
                    public void onFail(Object error) {
                        // A failure never clears LoginConfigInitSuccess, so a repeated call that
                        // fails after an earlier success keeps it true.
                        isInitializing = false;
                        configApplier.onFail(error);
                    }
                });
            }
        });
    }

    // Host part of ReleaseHostUrl, "" when unset.
    public static String getReleaseHostUrlStr() {
        // A value with scheme and host gives just the host name, without port or path. An empty or
        // relative value has no host and gives "".
        String host = Uri.parse(ReleaseHostUrl).getHost();
        return host == null ? "" : host;
    }

    public static boolean isShowKeFuView() {
        // Any one source turns the view on. For qiyu_Kefu_enable only exactly 1 counts, so a value
        // of 2 leaves that source off.
        return !TextUtils.isEmpty(MysKefuUrl) || !TextUtils.isEmpty(KefuUrl) || qiyu_Kefu_enable == 1;
    }

    /**
     * Shared by every config fetch except login, whose own callback wraps applyConfig so it can
     * also set the success flag.
     */
    private static final RequestCallback configApplier = new RequestCallback() {
        @Override
        public void onSuccess(Object result) {
            applyConfig((JSONObject) result);
        }

        @Override
        public void onFail(Object error) {
            DodSdkLogger.e(TAG, "config request failed: " + error);
        }
    };

    /**
     * Copies the known keys of a ret 0 reply's data into the fields; absent keys keep their
     * value. Returns false for any other ret.
     */
    private static boolean applyConfig(JSONObject reply) {
        // A missing ret reads as -1 and is refused like any other non-zero code.
        if (reply.optInt("ret", -1) != 0) {
            DodSdkLogger.e(TAG, "config reply refused: " + reply);
            return false;
        }
        JSONObject data = reply.optJSONObject("data");
        // A ret of 0 with no data object counts as success and changes nothing.
        if (data == null) {
            return true;
        }
        Url = data.optString("Url", Url);
        KefuUrl = data.optString("KefuUrl", KefuUrl);
        MysKefuUrl = data.optString("MysKefuUrl", MysKefuUrl);
        AccountSecruityUrl = data.optString("AccountSecruityUrl", AccountSecruityUrl);
        FcmDetailUrl = data.optString("FcmDetailUrl", FcmDetailUrl);
        RefererUrl = data.optString("RefererUrl", RefererUrl);
        XieyiUrl = data.optString("XieyiUrl", XieyiUrl);
        YinSiUrl = data.optString("YinSiUrl", YinSiUrl);
        qiyu_feedback_submit_url = data.optString("qiyu_feedback_submit_url", qiyu_feedback_submit_url);
        qiyu_feedback_query_url = data.optString("qiyu_feedback_query_url", qiyu_feedback_query_url);
        qiyu_group_id = data.optString("qiyu_group_id", qiyu_group_id);
        qiyu_vip_group_id = data.optString("qiyu_vip_group_id", qiyu_vip_group_id);
        // optInt also accepts a number sent as a string, such as "1", and keeps the current value
        // when the key is absent or not numeric.
        HaveTDSDK = data.optInt("HaveTDSDK", HaveTDSDK);
        nppa_real_name = data.optInt("nppa_real_name", nppa_real_name);
        qiyu_Kefu_enable = data.optInt("qiyu_Kefu_enable", qiyu_Kefu_enable);
        FeedBackEnable = data.optInt("FeedBackEnable", FeedBackEnable);
        AccountSecurityEnable = data.optInt("AccountSecurityEnable", AccountSecurityEnable);
        guest_total_time = data.optInt("guest_total_time", guest_total_time);
        not_adult_normal_online_time = data.optInt("not_adult_normal_online_time", not_adult_normal_online_time);
        not_adult_holiday_online_time = data.optInt("not_adult_holiday_online_time", not_adult_holiday_online_time);
        LoginTypeFlash = flag(data, "LoginTypeFlash", LoginTypeFlash);
        LoginTypeMobile = flag(data, "LoginTypeMobile", LoginTypeMobile);
        LoginTypeGuest = flag(data, "LoginTypeGuest", LoginTypeGuest);
        WxLogin = flag(data, "WxLogin", WxLogin);
        DyLogin = flag(data, "DyLogin", DyLogin);
        HiddenAliPay = flag(data, "HiddenAliPay", HiddenAliPay);
        HiddenWxPay = flag(data, "HiddenWxPay", HiddenWxPay);
        // Checked after every merged reply, so the risk component starts on whichever reply first
        // brings HaveTDSDK 1, and only that once.
        if (HaveTDSDK == 1 && !TDInitSuccess) {
            initTDRisk();
        }
        return true;
    }

    // Booleans come as 0/1 or true/false.
    private static boolean flag(JSONObject data, String key, boolean value) {
        // A present key that is neither 1 nor true (for example 0, 2 or "yes") gives false.
        if (!data.has(key)) {
            return value;
        }
        String text = data.optString(key);
        // optString turns a JSON true or 1 into the strings "true" or "1", so these two
        // comparisons cover both forms.
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    // The risk component uploads to the same server as the API.
    private static void initTDRisk() {
        // Uses whatever TDPartnerCode and TDAppKey hold at this moment; if the meta-data has not
        // been copied in yet, they are still "".
        TDRiskOption option = new TDRiskOption();
        option.setPartner(TDPartnerCode);
        option.setAppKey(TDAppKey);
        option.setCustomUrl(URL + "risk/upload");
        TDRisk.initWithOptions(DodCache.getInstance().getApplicationContext(), option);
        // Set only after initWithOptions returns. If that call throws, the flag stays false and
        // the exception leaves applyConfig.
        TDInitSuccess = true;
    }

    // The text of an asset file.
    public static String readAsset(Context context, String name) throws Exception {
        // Reads in 1 KB chunks until read returns -1, then decodes the whole buffer as UTF-8, so a
        // multi-byte character split across chunks stays intact.
        InputStream is = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
