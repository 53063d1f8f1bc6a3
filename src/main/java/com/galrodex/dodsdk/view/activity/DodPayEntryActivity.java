/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent pass the intent to
 * handleIntent, which calls onReq or onResp. onResp turns the payment error code into a success or
 * cancel report on DodUserManager. Both callbacks finish the SDK's activities through
 * DodUserManager.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DodPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static client recreated in every onCreate; onNewIntent uses the one set by the latest
     * onCreate.
     */
    private static IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);
        Log.i("dodsdk", getClass().getSimpleName() + " onCreate");
        DodCache.getInstance().addActivityRef(this);
        mIWXAPI = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("dodsdk", getClass().getSimpleName() + " onReq");
        DodUserManager.getInstance().finishActivies();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("dodsdk", getClass().getSimpleName() + " onResp:" + resp.errCode);

        // Known codes map to specific cancel messages; any other code, such as -1, becomes
        // "dodsdk_pay_failed" with the code as text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                DodUserManager.getInstance().onPaySuccess("");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_user_cancel", "");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_wx_auth_denied", "");
                break;
            default:
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_failed", ""+resp.errCode);
                break;
        }
        // Runs after every response, so the pay screens close whatever the result.
        DodUserManager.getInstance().finishActivies();
    }
}
