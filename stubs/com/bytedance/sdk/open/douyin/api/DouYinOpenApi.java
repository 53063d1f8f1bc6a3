// Stand-in for the DouYin open SDK (sign-in service): authorize answers at once as the DouYin app would after the user agrees.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public class DouYinOpenApi {
    private static final String EXTRA_TYPE = "douyin_resp_type";
    private static final String EXTRA_AUTH_CODE = "douyin_resp_auth_code";
    private static final String EXTRA_ERROR_CODE = "douyin_resp_error_code";
    private static int sAuthorizations;
    // The last request authorize was given (read by tests).
    public static Authorization.Request lastRequest;

    private final Context mContext;
    private final String mClientKey;

    public DouYinOpenApi(Context context, String clientKey) {
        mContext = context;
        mClientKey = clientKey;
    }

    /**
     * Starts the request's callerLocalEntry activity with a granted response whose auth code is
     * made from the client key, the scope and a counter. Refused without a client key or entry.
     */
    public boolean authorize(Authorization.Request request) {
        lastRequest = request;
        if (TextUtils.isEmpty(mClientKey) || TextUtils.isEmpty(request.callerLocalEntry)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext.getPackageName(), request.callerLocalEntry));
        intent.putExtra(EXTRA_TYPE, new Authorization.Response().getType());
        // Built locally here, while the real auth code is issued by DouYin after the user agrees;
        // with client key ck and scope user_info, the first call gives dy_ck_user_info_1.
        intent.putExtra(EXTRA_AUTH_CODE, "dy_" + mClientKey + "_" + request.scope + "_" + (++sAuthorizations));
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

    // Hands a response intent to onResp; any other intent to onErrorIntent.
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Authorization.Response response = new Authorization.Response();
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != response.getType()) {
            handler.onErrorIntent(intent);
            return false;
        }
        response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        handler.onResp(response);
        return true;
    }
}
