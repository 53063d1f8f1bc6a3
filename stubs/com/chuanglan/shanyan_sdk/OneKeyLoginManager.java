// Stand-in for the ShanYan one-key login SDK (carrier sign-in service): init, number pre-check and the auth page's outcome.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();
    private String mAppId;
    private int mLogins;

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

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (mAppId == null) {
            listener.getPhoneInfoStatus(1023, "not initialised");
        } else {
            listener.getPhoneInfoStatus(1022, "phone info ok");
        }
    }

    // The auth page is not drawn here, so its look is not kept.
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    /**
     * Reports the auth page as opened (1000), then the user's tap on "login" on the main looper:
     * 1000 with {"token": ...}, a token made from the app id and a counter.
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
            result = new JSONObject().put("token", "sy_" + mAppId + "_" + (++mLogins)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loginListener.getOneKeyLoginStatus(1000, result);
            }
        });
    }
}
