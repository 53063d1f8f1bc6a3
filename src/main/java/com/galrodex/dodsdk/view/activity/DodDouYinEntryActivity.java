/*
 * Receives the result of a DouYin authorization that comes back through an Intent. onCreate hands
 * the launching Intent to the DouYin open API, which calls onResp, onReq or onErrorIntent on this
 * activity. On success the returned auth code goes to DodUserManager: it is bound to the account
 * when a user is already logged in, and used to log in otherwise. A failed authorization is only
 * logged.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;

public class DodDouYinEntryActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API instance must exist before handleIntent, which parses the Intent and calls back
        // into this handler.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // type 2 is the authorization response
        if (baseResp.getType() == 2) {
            final Authorization.Response response = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                String code = response.authCode;
                DodSdkLogger.d("dodsdk", "授权成功，authCode："+code);
                if (DodUserManager.getInstance().isLogined()){
                    DodUserManager.getInstance().dyBind(code);
                }else {
                    DodUserManager.getInstance().dyLogin(code);
                }
            } else {
                DodSdkLogger.d("dodsdk", "授权失败 resp"+response.errorCode);
            }
            // Only authorization responses close the activity here; a response of any other type
            // leaves it open.
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        DodSdkLogger.d("dodsdk", "intent出错啦");
        finish();
    }
}
