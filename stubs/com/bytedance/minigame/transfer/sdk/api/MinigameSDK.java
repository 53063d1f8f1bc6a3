// Stand-in for the DouYin minigame transfer SDK (sign-in and billing service): start, account and payment services.
package com.bytedance.minigame.transfer.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPayCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.PayResult;
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;

public class MinigameSDK {
    private static InitConfig sConfig;
    private static boolean sStarted;
    private static final AccountService sAccount = new AccountService();
    private static final PaymentService sPayment = new PaymentService();
    // Only a test's own call sets these: payments are not paid, users are not adult.
    private static boolean sPaid;
    private static boolean sAdult;
    // The last order handed to pay (read by tests).
    public static OrderInfo lastOrder;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void setAdult(boolean adult) {
        sAdult = adult;
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
    }

    public static void start(Activity activity, IStartCallback callback) {
        if (sConfig == null || TextUtils.isEmpty(sConfig.getAppId()) || TextUtils.isEmpty(sConfig.getClientKey())) {
            callback.onFail(-1, "MinigameSDK not initialised with an app id and client key");
            return;
        }
        sStarted = true;
        callback.onSuccess();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBusinessService(Class<T> type) {
        if (!sStarted) {
            return null;
        }
        if (type == IAccountService.class) {
            return (T) sAccount;
        }
        return type == IPaymentService.class ? (T) sPayment : null;
    }

    private static class AccountService implements IAccountService {
        private ILoginListener mLoginListener;
        private ILogoutListener mLogoutListener;
        private boolean mLogin;
        private int mLogins;

        @Override
        public void setLoginListener(ILoginListener listener) {
            mLoginListener = listener;
        }

        @Override
        public void setLogoutListener(ILogoutListener listener) {
            mLogoutListener = listener;
        }

        // The user agrees at once: a login code made from the app id and a counter.
        @Override
        public void login(Activity activity) {
            final String code = "mg_" + sConfig.getAppId() + "_" + (++mLogins);
            final boolean adult = sAdult;
            mLogin = true;
            if (mLoginListener != null) {
                mLoginListener.onSuccess(new IMinigameUserInfo() {
                    @Override
                    public String getCode() {
                        return code;
                    }

                    @Override
                    public boolean isAdult() {
                        return adult;
                    }
                });
            }
        }

        @Override
        public void logout(Activity activity) {
            if (mLogoutListener == null) {
                mLogin = false;
            } else if (mLogin) {
                mLogin = false;
                mLogoutListener.onSuccess("logout");
            } else {
                mLogoutListener.onFail(-1, "not logged in");
            }
        }

        @Override
        public boolean isLogin() {
            return mLogin;
        }
    }

    private static class PaymentService implements IPaymentService {
        @Override
        public void pay(Activity activity, OrderInfo orderInfo, IPayCallback callback) {
            lastOrder = orderInfo;
            if (TextUtils.isEmpty(orderInfo.getCpOrderNo()) || orderInfo.getAmount() <= 0) {
                callback.onResult(new PayResult(-2, "invalid order"));
            } else if (!sAccount.isLogin()) {
                callback.onResult(new PayResult(-3, "not logged in"));
            } else if (sPaid) {
                callback.onResult(new PayResult(0, "paid " + orderInfo.getCpOrderNo()));
            } else {
                callback.onResult(new PayResult(-1, "payment cancelled"));
            }
        }
    }
}
