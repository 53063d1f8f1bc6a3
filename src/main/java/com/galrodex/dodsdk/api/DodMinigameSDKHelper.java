/*
 * Connects the minigame SDK to the DodSDK user flow and reports every outcome to DodUserManager or
 * the login page on the main thread. init configures the SDK once with the app id, client key,
 * portrait orientation and debug flag. login starts the SDK only until one start succeeds,
 * registers the account listeners, then asks for login; the result comes back only through those
 * listeners. Failures along the way go to cancelLogin, which cancels in DodUserManager and
 * finishes the login page. pay turns a JSON order into an SDK order and reports success, failure
 * or a thrown error as a pay result.
 */
package com.galrodex.dodsdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.minigame.transfer.sdk.api.MinigameSDK;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;

import org.json.JSONObject;

/**
 * 小游戏 SDK 辅助类，用于在 DodSDK 体系中接入小游戏 SDK。
 * <p>
 * 小游戏 SDK 调用出错时只记录日志，登录会被取消，支付回调为取消。
 */
public class DodMinigameSDKHelper {
    private static final String TAG = "DodMinigameSDKHelper";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built instance.
     */
    private static volatile DodMinigameSDKHelper sInstance;
    /**
     * SDK callbacks may arrive on any thread, so every hand-off to DodUserManager or to the login
     * page is posted through this main-looper handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when MinigameSDK.start succeeds, so after a start failure the next login tries
     * start again; once true, login skips both start and listener setup.
     */
    private volatile boolean mStarted = false;
    /**
     * Latest activity passed to login; the login listener is registered once, so its failure path
     * reads this field instead of capturing an activity.
     */
    private Activity mActivity;

    private DodMinigameSDKHelper() {}

    public static DodMinigameSDKHelper getInstance() {
        if (sInstance == null) {
            synchronized (DodMinigameSDKHelper.class) {
                if (sInstance == null) {
                    sInstance = new DodMinigameSDKHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化 MinigameSDK
     */
    public void init(Context context, String appId, String clientKey, boolean isDebug) {
        try {
            // With the trial whitelist flag on, the config also requests the "trial.whitelist"
            // login scope; otherwise both branches build the same portrait config with the debug
            // flag.
            if (DodCoreConfig.isTrialWhitelist) {
                MinigameSDK.init(context, new InitConfig.Builder(appId, clientKey, InitConfig.Orientation.PORTRAIT).addLoginScope("trial.whitelist").setDebugMode(isDebug).build());
            } else {
                MinigameSDK.init(context,
                        new InitConfig.Builder(appId, clientKey, InitConfig.Orientation.PORTRAIT)
                                .setDebugMode(isDebug)
                                .build());
            }
            DodSdkLogger.d(TAG, "MinigameSDK init success");
        } catch (Throwable t) {
            Log.e(TAG, "MinigameSDK init error, 请确认宿主App已引入 minigame-transfer-sdk: " + t.getMessage());
        }
    }

    /**
     * 启动 MinigameSDK 并发起登录
     */
    public void login(final Activity activity) {
        mActivity = activity;
        try {
            if (!mStarted) {
                // Listeners are registered before the first login request, because the login
                // result is delivered only through the listener.
                MinigameSDK.start(activity, new IStartCallback() {
                    @Override
                    public void onSuccess() {
                        mStarted = true;
                        setupAccountListeners();
                        doLogin(activity);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        DodSdkLogger.e(TAG, "MinigameSDK start fail: code=" + i + ", msg=" + s);
                        // A start failure closes the login page; mStarted stays false, so the next
                        // login call retries start.
                        mMainHandler.post(() -> cancelLogin(activity));
                    }
                });
            } else {
                doLogin(activity);
            }
        } catch (Throwable t) {
            Log.e(TAG, "login error: " + t.getMessage());
            mMainHandler.post(() -> cancelLogin(activity));
        }
    }

    /**
     * Called only from the start success callback, so the listeners are installed once per
     * successful start; a missing account service is only logged.
     */
    private void setupAccountListeners() {
        try {
            IAccountService accountService = MinigameSDK.getBusinessService(IAccountService.class);
            if (accountService == null) {
                DodSdkLogger.e(TAG, "IAccountService is null after start");
                return;
            }
            accountService.setLoginListener(new ILoginListener() {
                @Override
                public void onSuccess(IMinigameUserInfo userInfo) {
                    final String code = userInfo.getCode();
                    // The adult flag is passed on as the string "1" or "0" together with the login
                    // code, both handed to DodUserManager.MinigameLogin on the main thread.
                    final String adultFlag = userInfo.isAdult() ? "1" : "0";
                    DodSdkLogger.d(TAG, "Minigame login success, isAdult=" + adultFlag);
                    mMainHandler.post(() -> DodUserManager.getInstance().MinigameLogin(code, adultFlag));
                }

                @Override
                public void onFail(int i, String s) {
                    DodSdkLogger.e(TAG, "Minigame login fail: code=" + i + ", msg=" + s);
                    // Uses mActivity because this listener outlives the login call that registered
                    // it.
                    mMainHandler.post(() -> cancelLogin(mActivity));
                }
            });
            accountService.setLogoutListener(new ILogoutListener() {
                @Override
                public void onSuccess(String scene) {
                    DodSdkLogger.d(TAG, "Minigame logout, scene=" + scene);
                    // An SDK-side logout also logs the user out of DodUserManager; a failed logout
                    // is ignored.
                    mMainHandler.post(() -> DodUserManager.getInstance().logout());
                }

                @Override
                public void onFail(int i, String s) {
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "setupAccountListeners error: " + t.getMessage());
        }
    }

    /**
     * Only requests login; success or failure comes back through the listener set in
     * setupAccountListeners. A missing service or a thrown error cancels the login straight away.
     */
    private void doLogin(Activity activity) {
        try {
            IAccountService accountService = MinigameSDK.getBusinessService(IAccountService.class);
            if (accountService == null) {
                DodSdkLogger.e(TAG, "IAccountService is null");
                mMainHandler.post(() -> cancelLogin(activity));
                return;
            }
            accountService.login(activity);
        } catch (Throwable t) {
            Log.e(TAG, "doLogin error: " + t.getMessage());
            mMainHandler.post(() -> cancelLogin(activity));
        }
    }

    /**
     * 执行登出
     */
    public void logout(Activity activity) {
        try {
            IAccountService accountService = MinigameSDK.getBusinessService(IAccountService.class);
            if (accountService != null) {
                accountService.logout(activity);
            }
        } catch (Throwable t) {
            Log.e(TAG, "logout error: " + t.getMessage());
        }
    }

    /**
     * 取消登录，关闭登录页
     */
    public void cancelLogin(Activity activity) {
        Log.e(TAG, "activity ---"+activity);
        // The activity argument is only logged; the page finished is whatever
        // DodLoginActivity.getDodLoginActivity returns, after DodUserManager is told the login was
        // cancelled.
        DodUserManager.getInstance().cancelLogin();
        DodLoginActivity.getDodLoginActivity().finish();
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        try {
            IAccountService accountService = MinigameSDK.getBusinessService(IAccountService.class);
            // A missing service or any thrown error counts as not logged in.
            return accountService != null && accountService.isLogin();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 发起小游戏内支付
     */
    public void pay(final Activity activity, final JSONObject payJson) {
        try {
            // Every field has a default, so a missing key never throws here: strings fall back to
            // empty and price to "0", which gives an amount of 0.
            String appOrderId = payJson.optString("app_order_id", "").trim();
            payJson.optInt("minigame_good_type", 2);
            String productName = payJson.optString("product_name", "");
            String productId = payJson.optString("product_id", "");
            String extraInfo = payJson.optString("extra_info", "");
            String sign = payJson.optString("sign", "");
            String priceStr = payJson.optString("price", "0").trim();
            String orderId = payJson.optString("order_id", "").trim();

            int amountCent = 0;
            try {
                // Price is in yuan and becomes cents, e.g. "6" gives 600 and "19.9" gives 1990.
                // An unparseable price leaves 0.
                amountCent = (int) Math.round(Double.parseDouble(priceStr) * 100);
            } catch (NumberFormatException e) {
                // ignore
            }

            // app_order_id becomes the order number and the zone id is fixed at "1"; product_id
            // and order_id are not sent and are used only on the success path.
            OrderInfo orderInfo = new OrderInfo.GoodPurchaseBuilder()
                    .setCpOrderNo(appOrderId)
                    .setAmount(amountCent)
                    .setGoodName(productName)
                    .setSign(sign)
                    .setZoneId("1")
                    .setExtraInfo(extraInfo)
                    .build();

            IPaymentService payService = MinigameSDK.getBusinessService(IPaymentService.class);
            if (payService == null) {
                DodSdkLogger.e(TAG, "IPaymentService is null");
                mMainHandler.post(() -> DodUserManager.getInstance().onPayCancel("dodsdk_pay_minigame_service_null", ""));
                return;
            }

            payService.pay(activity, orderInfo, result -> {
                // Code 0 is success: pay-state polling starts with order_id, the original price
                // string and product details under the "dyApp" tag, then success is reported. Any
                // other code is reported as a cancel with the SDK message.
                if (result.getCode() == 0) {
                    DodSdkLogger.d(TAG, "Minigame pay success");
                    mMainHandler.post(() -> {
                        DodUserManager.getInstance().checkPaystateTimer(orderId, priceStr, productId, productName, "dyApp");
                        DodUserManager.getInstance().onPaySuccess("");
                    });
                } else {
                    DodSdkLogger.e(TAG, "Minigame pay fail: code=" + result.getCode() + ", msg=" + result.getMessage());
                    mMainHandler.post(() -> DodUserManager.getInstance().onPayCancel("dodsdk_pay_fail", result.getMessage()));
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "pay error: " + t.getMessage());
            // Errors thrown while building or submitting the order are reported as a cancel on the
            // main thread, with the exception message.
            mMainHandler.post(() -> DodUserManager.getInstance().onPayCancel("dodsdk_pay_exception", t.getMessage()));
        }
    }
}
