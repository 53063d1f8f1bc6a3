// Stand-in for the JiYan one-click login SDK (carrier sign-in service): init and a login token per call.
package com.xuanwu.jiyansdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.NetworkInfo;

public class AuthHelper {
    private static String sPackage;
    private static int sLogins;

    public static void initJiYanSDK(Context context, CompletionCallback callback) {
        sPackage = context.getPackageName();
        NetworkInfo.init(context);
        callback.handler(null, null);
    }

    /**
     * Hands back, on the main looper, a login token made from the app package and a counter; the
     * CTCC auth code is made from the token.
     */
    public static void oneClickLogin(final CompletionCallback callback) {
        final JiYanException error = sPackage == null
                ? new JiYanException(-1, "not initialised", "initJiYanSDK was not called") : null;
        final String token = error == null ? "jy_" + sPackage + "_" + (++sLogins) : null;
        if (token != null) {
            GlobalAuthInfo.sAuthCode = "ac_" + token;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handler(token, error);
            }
        });
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }
}
