// Stand-in for the ShanYan one-key login SDK (carrier sign-in service): init, number pre-check and the auth page's outcome.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    // What the player taps on the auth page: "login", back, or a custom view by its index.
    public static final int TAP_LOGIN = -1;
    public static final int TAP_BACK = -2;
    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();
    private static int sTap = TAP_LOGIN;
    private String mAppId;
    private int mLogins;
    private ShanYanUIConfig mPortrait;
    private ShanYanUIConfig mLandscape;

    // Only a test's own call sets this: TAP_LOGIN (the default), TAP_BACK, or the index of a view
    // given to addCustomView.
    public static void setTap(int tap) {
        sTap = tap;
    }

    public static OneKeyLoginManager getInstance() {
        return sInstance;
    }

    // 1022 is OK; an empty app id is refused.
    public void init(Context context, String appId, InitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.getInitStatus(1023, "appId is empty");
            return;
        }
        mAppId = appId;
        listener.getInitStatus(1022, "init ok: " + appId);
    }

    /**
     * Answers 1022 whenever init has succeeded, while the real pre-check asks the carrier and
     * fails without mobile data or a SIM.
     */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (mAppId == null) {
            listener.getPhoneInfoStatus(1023, "not initialised");
        } else {
            listener.getPhoneInfoStatus(1022, "phone info ok");
        }
    }

    // The auth page is not drawn here; of its look, only the custom views are kept.
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        mPortrait = portrait;
        mLandscape = landscape;
    }

    /**
     * Reports the auth page as opened (1000), then the player's tap on the main looper: on "login",
     * 1000 with {"token": ...}, a token made from the app id and a counter; on back, 1011; on a
     * custom view, its listener with the view's context.
     */
    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        if (mAppId == null) {
            openListener.getOpenLoginAuthStatus(1023, "not initialised");
            return;
        }
        openListener.getOpenLoginAuthStatus(1000, "auth page opened");
        final String result;
        try {
            // The real token comes from the carrier through ShanYan and is exchanged by a server
            // for the number; here it is built locally, so with app id A the second login gives
            // sy_A_2.
            result = new JSONObject().put("token", "sy_" + mAppId + "_" + (++mLogins)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sTap == TAP_BACK) {
                    loginListener.getOneKeyLoginStatus(1011, "user went back");
                } else if (sTap >= 0) {
                    ShanYanUIConfig config = Resources.getSystem().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE ? mLandscape : mPortrait;
                    View view = config.customViews.get(sTap);
                    ShanYanCustomInterface listener = config.customListeners.get(sTap);
                    if (listener != null) {
                        listener.onClick(view.getContext(), view);
                    }
                } else {
                    loginListener.getOneKeyLoginStatus(1000, result);
                }
            }
        });
    }
}
