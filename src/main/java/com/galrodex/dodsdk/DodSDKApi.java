/*
 * Exposes the SDK's static entry points to the host game. init reads manifest metadata into
 * DodCoreConfig and other static settings, starts the engine and the optional login, tracking, ad,
 * minigame and Douyin integrations, then reports the outcome through the init callback. Many later
 * calls first pass checkInit and then delegate to the DodUserManager singleton, showing a toast
 * and reporting an event when a precondition such as loaded login config is not met. The activity
 * lifecycle hooks forward to XHADMethod only when the Dod_XHAD flag read during init is set.
 * attachBaseContext and QiYuInit read the manifest from the context they are given, while
 * trackInit relies on the static mContext that init stores first.
 */
package com.galrodex.dodsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.hume.readapk.HumeSDK;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.dmlt.tracking.sdk.V2Tracking;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodMinigameSDKHelper;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.api.DodXWSDKHelper;
import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodRealNameCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.GlideImageLoader;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.PushMessageExtension;

import org.json.JSONObject;

import xh.ad.XHADMethod;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class DodSDKApi {
    private static final String TAG = "DodSDK";
    /**
     * Set by init and shared by every later static call. It supplies the context for toasts,
     * manifest reads in trackInit, and the account-center screens opened by logout and
     * checkBindMob.
     */
    static Activity mContext;
    /**
     * Set to true only by attachBaseContext, when the manifest carries a TrackAppKey entry.
     */
    private static boolean mHaveAdTracking;

    /**
     * All four arguments are required: a null activity, a null callback or an empty appId throws
     * RuntimeException before any state changes. Once that validation passes, the only failure
     * reported to the caller comes from the core setup block. Manifest read errors, one-key login
     * errors and Douyin errors are only printed, and onInitSuccess still follows.
     */
    public static void init(final Activity activity,
                            String appId,
                            boolean isDebug,
                            DodInitCallback initcallback,
                            DodLoginCallback dodLoginCallback,
                            DodPayCallback dodPayCallback) {
        Log.e("DodSDK", "init dod sdk ver:" + DodCoreConfig.Version);

        if (activity == null) {
            throw new RuntimeException("activity in init should not be null");
        }
        if (initcallback == null) {
            throw new RuntimeException("initcallback can not be null");
        }
        if (dodLoginCallback == null) {
            throw new RuntimeException("dodLoginCallback can not be null");
        }
        if (dodPayCallback == null) {
            throw new RuntimeException("dodPayCallback can not be null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId in init can not be empty");
        }
        // This must be stored before the manifest read below, because trackInit reads the package
        // manager through mContext rather than through the activity argument.
        mContext = activity;
        ApplicationInfo applicationInfo = null;
        String wx_appid = "";
        String shushu_appid = "";
        String FlashAppId = "";
        // Reads the manifest flags in order into static config. If metaData is absent or any read
        // throws, every field after the failing one keeps its earlier value, and init carries on
        // with empty local ids.
        try {
            applicationInfo = mContext.getPackageManager()
                .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            wx_appid = applicationInfo.metaData.getString("WxAppID");
            FlashAppId = applicationInfo.metaData.getString("ShanYanAppId");
            DodCoreConfig.isDodXHAD = applicationInfo.metaData.getBoolean("Dod_XHAD");
            DodCoreConfig.CheckPayStatus = applicationInfo.metaData.getBoolean("CheckPayStatus");
            Constants.Hidden_Close_Btn = applicationInfo.metaData.getBoolean("Hidden_Close_Btn");
            DodCoreConfig.dodLogo = applicationInfo.metaData.getBoolean("DODLOGO");
            // A Bundle int is turned into its decimal string. For example, a ShuShuAppId of 12345
            // becomes "12345".
            shushu_appid = String.valueOf(applicationInfo.metaData.getInt("ShuShuAppId"));
            DodCoreConfig.dodStyle = applicationInfo.metaData.getString("DodStyle");
            DodCoreConfig.FlashAppId = FlashAppId;
            DodCoreConfig.TDPartnerCode = applicationInfo.metaData.getString("TDPartnerCode");
            DodCoreConfig.TDAppKey = applicationInfo.metaData.getString("TDAppKey");
            DodCoreConfig.DYClientKey = applicationInfo.metaData.getString("DYClientKey");
            DodCoreConfig.realLogout = applicationInfo.metaData.getBoolean("RealLogout");
            DodCoreConfig.isMinigameSDKMode = applicationInfo.metaData.getBoolean("Dod_MinigameSDK");
            // The minigame id, key and trial flag are read only in minigame mode, so outside that
            // mode they keep whatever value they held before.
            if (DodCoreConfig.isMinigameSDKMode) {
                DodCoreConfig.MinigameAppId = applicationInfo.metaData.getString("MinigameAppId", "");
                DodCoreConfig.MinigameClientKey = applicationInfo.metaData.getString("MinigameClientKey", "");
                DodCoreConfig.isTrialWhitelist = applicationInfo.metaData.getBoolean("MinigameTrialWhite");
            }
            // It runs last in this block, so an exception inside tracking setup cannot skip any of
            // the config reads above it.
            trackInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order here matters: the cache must hold the application context before device ids
        // and logger setup use it. The engine is started before DodCoreConfig.Init. The minigame
        // helper is initialised only after core config has the app id.
        try {
            DodCache.getInstance().setApplicationContext(activity);
            DodSdkUtils.initDeviceIds();
            DodSdkLogger.setDebugOpen(DodCache.getInstance().getApplicationContext());
            Constants.WX_APP_ID = wx_appid;

            DodSdkEngine.getInstance().start();

            DodCoreConfig.Init(appId, isDebug);
            if (DodCoreConfig.isMinigameSDKMode) {
                DodMinigameSDKHelper.getInstance().init(activity, DodCoreConfig.MinigameAppId,
                    DodCoreConfig.MinigameClientKey, isDebug);
            }

            // Both callbacks are stored on the user manager, which later login and pay flows
            // report through.
            DodUserManager.getInstance().setLoginCallback(dodLoginCallback).setPayCallback(dodPayCallback);

            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init");

            DodUserManager.getInstance().initQiYuUnReadCountsListener();
            // The ad library receives its create-time setup here only when Dod_XHAD was true in
            // the manifest. The same flag gates every lifecycle hook below.
            if (DodCoreConfig.isDodXHAD) {
                XHADMethod.getInstance().oncreateInit(activity);
                XHADMethod.getInstance().initMedial(activity);
            }

            DodSdkUtils.InitSdkCfg(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Init stops after this failure callback, so the caller hears one outcome.
            initcallback.onInitFailure(e.getMessage());
            return;
        }

        try {
            // A missing one-key login id only prints a stack trace here. Login setup is then
            // skipped by the emptiness check further down.
            if (TextUtils.isEmpty(FlashAppId)) {
                throw new RuntimeException("Manifest.xml配置中获取闪验AppId失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (TextUtils.isEmpty(shushu_appid)) {
                throw new RuntimeException("Manifest.xml配置中获取数数AppId失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id is stored even when it is empty.
        DodCoreConfig.m_shushuAppId = shushu_appid;

        // One-key login is started on the application context, and then phone info is requested.
        // Only a failing phone-info result changes shared state.
        if (!TextUtils.isEmpty(DodCoreConfig.FlashAppId)) {
            try {
                OneKeyLoginManager.getInstance().init(DodCache.getInstance().getApplicationContext(),
                        FlashAppId,
                        new InitListener() {
                            // Any code other than 1022 is logged as an error. Nothing else
                            // changes.
                            @Override
                            public void getInitStatus(int code, String result) {
                                // result 就是返回结果
                                if (code != 1022) {
                                    Log.e(TAG, "OneKeyLoginManager init error code " + code + " result " + result);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    // Any code other than 1022 clears DodCoreConfig.FlashLoginInit. On 1022 the
                    // flag is left as it was.
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        // code 是返回码，result 是返回结果
                        if (code != 1022) {
                            Log.d(TAG, "getPhoneInfoStatus: " + code);
                            DodCoreConfig.FlashLoginInit = false;
                        } else {
                            Log.d(TAG, "getPhoneInfoStatus:::: " + code);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (!TextUtils.isEmpty(DodCoreConfig.DYClientKey)) {
                // An empty DYClientKey skips Douyin setup.
                DouYinOpenApiFactory.init(new DouYinOpenConfig(DodCoreConfig.DYClientKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions thrown by the host's success handler are caught, so the closing init event
        // below is still reported.
        try {
            initcallback.onInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化结束后数数打点
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_init_succ");
    }

    /**
     * The caller must call init first, or checkInit throws. When login config has not loaded yet,
     * this shows a toast, reports an event and returns without logging in, so the caller has to
     * retry later.
     */
    public static void login(Activity activity, Object customParams) throws Exception {
        checkInit();

        if (!DodCoreConfig.LoginConfigInitSuccess) {
            // A new config fetch is started only when none is already in progress, so repeated
            // taps during loading do not stack requests.
            if (!DodCoreConfig.isInitializing) {
                DodSdkLogger.d("Login", "登录时发现配置未就绪，尝试重新获取配置...");
                DodCoreConfig.getLoginConfig(DodCoreConfig.AppID);
            }
            ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_initing_login_fail_tips"));
            DodUserManager.getInstance().shushuDataReport("dod_initing_login_fail");
            return;
        }

        // When the TD flag is 1, an empty black box blocks login with a toast and an event. No
        // login attempt is made.
        if (DodCoreConfig.HaveTDSDK == 1) {
            String blackBox = DodSdkUtils.GetBlackBox();
            if (TextUtils.isEmpty(blackBox)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_initing_get_param_login_fail_tips"));
                DodUserManager.getInstance().shushuDataReport("dod_get_blockbox_fail");
                return;
            }
        }
        // The pull-up event is reported only after every precondition has passed, right before the
        // user manager opens the login flow.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_pull_up");
        DodUserManager.getInstance().login(activity, customParams);
    }

    /**
     * Does nothing beyond checking that init has run.
     */
    public static void testFcmpay(Activity activity, String customParams) throws Exception {
        checkInit();
    }

    /**
     * In minigame mode this logs the player out through the minigame helper instead of showing a
     * screen. Otherwise it follows the same config and black-box checks as login, but reports no
     * events.
     */
    public static void showAccountCenter(Activity activity) throws Exception {
        checkInit();
        if (DodCoreConfig.isMinigameSDKMode) {
            DodMinigameSDKHelper.getInstance().logout(activity);
            return;
        }
        if (!DodCoreConfig.LoginConfigInitSuccess) {
            ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_initing_login_fail_tips"));
            return;
        }

        if (DodCoreConfig.HaveTDSDK == 1) {
            String blackBox = DodSdkUtils.GetBlackBox();
            if (TextUtils.isEmpty(blackBox)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_initing_login_fail_tips"));
                return;
            }
        }
        DodUserManager.getInstance().showUserCenter(activity);
    }

    /**
     * Passes the JSON straight to the user manager. The only check made here is checkInit.
     */
    public static void pay(Activity activity, JSONObject customParams) throws Exception {
        checkInit();
        DodUserManager.getInstance().pay(activity, customParams);
    }


    /**
     * When the RealLogout manifest flag is false, this opens the user center instead of ending the
     * session. When mContext is null, nothing happens.
     */
    public static void logout() throws Exception {
        checkInit();
        if( mContext != null ){

            //真登出
            if( !DodCoreConfig.realLogout ){
                DodUserManager.getInstance().showUserCenter(mContext);
            }else {
                DodUserManager.getInstance().logout();
            }
        }
    }

    /**
     * Unlike most entry points, this does not call checkInit.
     */
    public static boolean freeAll() throws Exception {
        return DodUserManager.getInstance().freeAll();
    }

    // 打点上报
    public static void shushuDataReport(String eventName) throws Exception {
        DodUserManager.getInstance().shushuDataReport(eventName);
    }

    // 角色统计
    public static void submitRoleInfo(String roleId,
                                      String roleName,
                                      String areaName,
                                      String roleLevel,
                                      String fightVal,
                                      String areaID,
                                      boolean isEnterGame) {
        ConstantsRoleInfo.RoleId = roleId;
        ConstantsRoleInfo.RoleName = roleName;
        ConstantsRoleInfo.AreaName = areaName;
        ConstantsRoleInfo.RoleLevel = roleLevel;
        ConstantsRoleInfo.FightVal = fightVal;
        ConstantsRoleInfo.AreaID = areaID;
        ConstantsRoleInfo.IsEnterGame = isEnterGame;
    }


    /**
     * Every call forwards the role to the ad library. A roleLevel or vipLevel that is not a
     * decimal integer throws NumberFormatException before anything is sent; for example, "12"
     * becomes 12, but "" throws.
     */
    public static void submitRoleInfoXH(String roleId,
                                        String roleName,
                                        String roleLevel,
                                        String areaID,
                                        String areaName,
                                        String vipLevel,
                                        int dataType) {
        XHRoleData roleData = new XHRoleData();
        roleData.setRoleId(roleId);//角色Id
        roleData.setRoleName(roleName);//角色名字
        roleData.setRoleLevel(Integer.parseInt(roleLevel)); // 等级
        roleData.setServerId(areaID);   //区服Id
        roleData.setServerName(areaName);  //区服名字
        roleData.setVip(Integer.parseInt(vipLevel));//当前vip等级，没有可以填0
        roleData.setDataType(dataType);//1:创建角色 2:进入游戏  3:角色升级  4:退出游戏
        XHADMethod.getInstance().submitRole(roleData);
        // Only the enter-game type 2 also caches the role in ConstantsRoleInfo and triggers a role
        // report. FightVal and IsEnterGame are left unchanged.
        if( dataType == 2 ){
            ConstantsRoleInfo.RoleId = roleId;
            ConstantsRoleInfo.RoleName = roleName;
            ConstantsRoleInfo.RoleLevel = roleLevel;
            ConstantsRoleInfo.AreaID = areaID;
            ConstantsRoleInfo.AreaName = areaName;
            DodUserManager.getInstance().roleInfoDataReport();
        }
    }

    public static void submitPayInfoXH(final String TradeNo,final String Amount,
                                       final String GoodsType,final String GoodsId,
                                       final String GoodsName,final String ServerId,
                                       final String ServerName,final String RoleId,
                                       final String RoleName,final String RoleLevel,
                                       final String payType ){
        checkInit();

        // The user id comes from the user manager's current uin, not from the arguments.
        String userId = DodUserManager.getInstance().getUin();

        XHPayInfo payInfo = new XHPayInfo();
        payInfo.setUserId(userId);//用户Id
        payInfo.setTradeNo(TradeNo);//订单号
        payInfo.setAmount(Amount); //金额
        payInfo.setGoodsType(GoodsType);//商品类型，不清楚填 1
        payInfo.setGoodsId(GoodsId);//商品Id
        payInfo.setGoodsName(GoodsName);//商品名字
        payInfo.setServerId(ServerId);//区服Id
        payInfo.setServerName(ServerName);//区服名字
        payInfo.setRoleId(RoleId);//角色Id
        payInfo.setRoleName(RoleName);//角色名字
        payInfo.setRoleLevel(RoleLevel);//角色等级
        XHADMethod.getInstance().pay(payInfo,payType);
    }

    public static void onCreate(Activity activity){
    }

    public static void onStop(Activity activity){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onStop(activity);
         }
    }

    public static void onStart(Activity activity){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onStart(activity);
        }
    }

    /**
     * The FCM check runs on every resume, but only while a user is logged in.
     */
    public static void onResume(Activity activity) {
        DodSdkLogger.d("DodSDK", "DodApi onResume");
        if( DodUserManager.getInstance().isLogined() ) {
            DodUserManager.checkFcm();
        }
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onResume(activity);
        }
    }

    public static void onPause(Activity activity){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onPause(activity);
        }
    }

    public static void onRestart(Activity activity){
        DodSdkLogger.d("dodsdk","DodApi onRestart");
        // Refreshes allowed online time on every restart, whatever the ad flag says.
        DodUserManager.getInstance().getCanOnlineTime();
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onRestart(activity);
        }
    }

    /**
     * When nppa_real_name is 1, a real-name report is sent with type 0 and the current Unix time
     * in seconds. For example, 1700000000123 ms becomes 1700000000. The ad library is then
     * destroyed and exited, in that order.
     */
    public static void onDestroy(Activity activity){
        // 实名上报
        if( DodCoreConfig.nppa_real_name == 1 ){
            int curTime = (int)(System.currentTimeMillis() / 1000);
            DodUserManager.getInstance().ReportRealName(0,curTime,DodUserManager.getInstance().getToken());
        }
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onDestroy(activity);
            XHADMethod.getInstance().exit();
        }
    }

    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onConfigurationChanged(newConfig);
        }
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the manifest directly from the given context, so it does not depend on init having
     * run. If the ad tracking setup throws, the exception is silently ignored.
     */
    public static void attachBaseContext(Context base){
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing TrackAppKey stays empty.
        String trackAppKey = applicationInfo.metaData.containsKey("TrackAppKey") ? String.valueOf(applicationInfo.metaData.getInt("TrackAppKey")) : "";
        if( !TextUtils.isEmpty(trackAppKey) ){
            try {
                mHaveAdTracking = true;
                JLibrary.InitEntry(base);
            } catch (Exception e) {
            }
        }
    }
    public static void onNewIntent(Intent intent){
        if( DodCoreConfig.isDodXHAD ){
            XHADMethod.getInstance().onNewIntent(intent);
        }
    }
    /**
     * Both the engine's API handler and the cached application context must exist. Otherwise an
     * IllegalStateException is thrown, which every gated entry point passes on to its caller.
     */
    static void checkInit(){
        if (DodSdkEngine.getDodApiHandler() == null) {
            throw new IllegalStateException("please invoke DodSDKApi.init() first");
        }
        if(DodCache.getInstance().getApplicationContext() == null){
            throw new IllegalStateException("please invoke DodSDKApi.init() first or invoke DodCache.setApplicationContext() first");
        }
    }
    /**
     * An unbound player sees the account center whenever is_showBindView is true. A bound player
     * sees it only when is_resumeBindMob is also true. Errors from opening it are printed rather
     * than thrown. The phone number is read again at the end, so an empty string means no phone is
     * bound.
     */
    public static String checkBindMob(boolean is_showBindView,boolean is_resumeBindMob ){
        checkInit();
        String bingPhone = DodUserManager.getInstance().getBingPhone();
        //没绑定
        if( TextUtils.isEmpty(bingPhone) ){
            //显示绑定/验证手机号UI
            if( is_showBindView ){
                //继续绑定
                try {
                    // In minigame mode, showAccountCenter logs the player out instead of showing a
                    // bind screen.
                    showAccountCenter(mContext);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            //已绑定
            //显示解绑/验证手机号UI
            if( is_showBindView && is_resumeBindMob){
                //继续解绑
                try {
                    showAccountCenter(mContext);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return DodUserManager.getInstance().getBingPhone();
    }

    public static void setBindMobListen(DodBindMobCallback dodBindMobCallback){
        checkInit();
        DodUserManager.getInstance().setBindMobCallback(dodBindMobCallback );
    }

    /**
     * A null activity returns silently. Without a bound phone, only a toast is shown and the
     * device view is not opened.
     */
    public static void showDeleteDeviceView(Activity activity){
        checkInit();
        if( activity == null ){
            return;
        }
        String bingPhone = DodUserManager.getInstance().getBingPhone();
        //没绑定
        if( TextUtils.isEmpty(bingPhone) ){
            //提示请先绑定手机号
            ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,"dod_delete_device_bind_phone_tips") );
            return;
        }
        DodUserManager.getInstance().showDeleteDeviceView(activity);
    }

    /**
     * Unlike the other listener setters, this skips checkInit, so it can be called before init.
     */
    public static void setUnreadCountChangeListen(DodUnreadCountChangeCallback dodUnreadCountChangeCallback){
        DodUserManager.getInstance().setQiYuUnReadMsgCallback(dodUnreadCountChangeCallback);
    }
    public static void setRealNameListen(DodRealNameCallback real_name_callback){
        checkInit();
        DodUserManager.getInstance().setmDodRealNameCallback(real_name_callback);
    }

    public static void showKeFuView(Activity activity) {
        checkInit();
        DodUserManager.getInstance().showKeFuView(activity);
    }

    /**
     * Must run after mContext is set. Without a TrackAid entry, it returns before initialising
     * tracking.
     */
    public static void trackInit(){
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An absent TrackAppKey reads as 0, which is passed on as "0".
        int trackAppKey = applicationInfo.metaData.getInt("TrackAppKey");
        String trackAid = applicationInfo.metaData.getString("TrackAid");
        if( TextUtils.isEmpty(trackAid) ){
            return;
        }
        String cid = applicationInfo.metaData.getString("TrackCid");
        // A non-empty channel from HumeSDK replaces the TrackCid value from the manifest.
        String humeCid = HumeSDK.getChannel(mContext);
        if( !TextUtils.isEmpty(humeCid) ){
            cid =humeCid;
        }

        String trackChannel = applicationInfo.metaData.getString("TrackChannel");
        String subChannel = applicationInfo.metaData.getString("TrackSubChannel");
        boolean isDebug = applicationInfo.metaData.getBoolean("TrackDebugger");
        V2Tracking.getInstance().init(mContext, String.valueOf(trackAppKey), trackAid, cid, trackChannel, subChannel, isDebug);
        DodSdkLogger.d("dodsdk","Tracking init finish");
    }

    /**
     * Takes the Application, so it can run before any activity exists. Each integration starts
     * only when its manifest id is non-empty. Logger setup runs even after a
     * NameNotFoundException.
     */
    public static void QiYuInit( Application application ){
        try {
            ApplicationInfo applicationInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

            String qiyu_appkey = applicationInfo.metaData.getString("QiYuAppID");
            DodCoreConfig.JYAppId = applicationInfo.metaData.getString("JYAppId");

            if (!TextUtils.isEmpty(DodCoreConfig.JYAppId)) {
                DodXWSDKHelper.initAutomatically(application);
            }

            if( !TextUtils.isEmpty(qiyu_appkey) ){
                // Initialises the customer-service library with the notification options below and
                // a Glide image loader. A push listener with no action is registered, and
                // status-bar notifications are turned on.
                Unicorn.init(application, qiyu_appkey, options(), new GlideImageLoader(application) );
                Unicorn.addPushMessageListener(new OnPushMessageListener() {
                    @Override
                    public void onReceive(IMMessage message, PushMessageExtension extension) {

                    }
                });
                Unicorn.toggleNotification(true);
                DodSdkLogger.d("dodsdk","QiYu init finish");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DodSdkLogger.init(application);
    }

    public static void initXHApplication(Application application){
        XHADMethod.getInstance().applicationInit(application);
    }

    /**
     * Builds Unicorn options whose status-bar notifications use the MESSAGE extra type.
     */
    private static YSFOptions options() {
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationExtraType = NotificationExtraTypeEnum.MESSAGE;
        options.statusBarNotificationConfig = config;
        return options;
    }
}
