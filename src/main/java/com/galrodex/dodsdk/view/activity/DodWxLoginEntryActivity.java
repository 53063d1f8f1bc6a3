/*
 * Receives the authorization result that the WeChat OpenSDK sends back to the app and turns it
 * into an SDK login or account bind. onCreate creates the API object with the configured app id
 * and hands it the launching intent, and onNewIntent does the same for later deliveries. The SDK
 * then calls onReq or onResp on this activity. onResp reads the auth response from the current
 * intent and routes a success code to bind or login, depending on whether a user is logged in. Any
 * other code shows a toast, and the activity finishes either way.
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
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DodWxLoginEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private Activity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);

        Log.i("dodsdk", getClass().getSimpleName() + " onCreate");

        DodCache.getInstance().addActivityRef(this);

        try{
            api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
            api.handleIntent(getIntent(), this);
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent is needed because onResp reads getIntent(); without it a later delivery would
        // parse the old launch intent again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("dodsdk", getClass().getSimpleName() + " onReq");
        DodUserManager.getInstance().finishActivies();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.i("dodsdk", getClass().getSimpleName() + " onResp:" + baseResp.errCode);
        // The passed response is used only in the log line; the result is read again from the
        // current intent's extras.
        handIntent(getIntent());
    }

    private void handIntent(Intent intent){
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        Log.e("dodsdk", "DodWxLoginEntryActivity ErrCode" + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK){
            String wxCode = resp.code;
            Log.e("dodsdk", "DodWxLoginEntryActivity resp.code received");
            // A logged-in user has the code linked to the existing account; otherwise the same
            // code starts a new login.
            if(DodUserManager.getInstance().isLogined()){
                DodUserManager.getInstance().wxBind(wxCode);
            } else {
                DodUserManager.getInstance().wxLogin(wxCode);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            ToastUtil.getInstance(mContext).showToast("点击微信登录失败:取消登录");
        } else {
            ToastUtil.getInstance(mContext).showToast("点击微信登录失败:拒绝授权");
        }

        // Reached on every branch, so the activity closes after handling one response.
        finish();
    }
}
