/*
 * Shows the customer service web page full screen and hands any link the page follows to an
 * external app. init builds the page address from DodCoreConfig.KefuUrl plus query parameters for
 * user id, app id, role id, role name and area name. When DodUserManager has no user id, the
 * device id from DodSdkUtils is sent as uid instead. Each navigation the page starts is turned
 * into an ACTION_VIEW intent and the activity finishes, as does a tap on the close view. onDestroy
 * tears down the WebView.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodCustomerActivity extends Activity implements View.OnClickListener{

    /**
     * Created by the layout and destroyed in onDestroy.
     */
    private WebView mWebView;
    /**
     * Close control; onClick compares the clicked view with this reference.
     */
    private RelativeLayout mCloserl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "dod_customer_layout"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        AbScreenUtils.hideBottomUIMenu(this);
        init();
    }

    private void init(){
        // The view with id "close_btnB" must be a RelativeLayout, or this assignment throws
        // ClassCastException.
        mCloserl = findViewById(ResourceUtils.getId(this, "close_btnB"));
        mCloserl.setOnClickListener(this);
        mWebView = findViewById(ResourceUtils.getId(this, "webcontent"));

        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled and a JavaScriptInterface object is bound to the page under the
        // name "android".
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebView", "onPageFinished");
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "onPageStarted");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address itself; the address
                // goes to an external VIEW intent and the activity then closes.
                Log.d("WebView", "shouldOverrideUrlLoading url" + url);
                //链接交给外部应用打开，并关闭客服页
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                // When no app can handle the address, the exception is printed and the activity
                // still finishes below.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
                return true;
            }
        });
        String KefuUrl;
        String uin = DodUserManager.getInstance().getUin();
        String appid = DodCoreConfig.AppID;
        // Role id, role name and area name are percent-encoded with Uri.encode, for example a role
        // name "A B" becomes "A%20B"; uin, appid and the base KefuUrl are appended as they are.
        String roleid = Uri.encode(ConstantsRoleInfo.RoleId);
        String rolename = Uri.encode(ConstantsRoleInfo.RoleName);
        String worldid = Uri.encode(ConstantsRoleInfo.AreaName);
        // A null or empty user id makes uid carry the device id instead.
        if (!TextUtils.isEmpty(uin)) {
            KefuUrl = DodCoreConfig.KefuUrl+"?uid="+uin+"&appid="+appid+"&roleid="+roleid+"&rolename="+rolename+"&worldid="+worldid;
        } else {
            KefuUrl = DodCoreConfig.KefuUrl+"?uid="+DodSdkUtils.getDeviceID()+"&appid="+appid+"&roleid="+roleid+"&rolename="+rolename+"&worldid="+worldid;
        }
        DodSdkLogger.i("dodsdk",KefuUrl);
        Log.d("DodSDK", "KefuUrl: " + KefuUrl);
        mWebView.loadUrl(KefuUrl);
    }

    @Override
    public void onClick(View view) {
        // Only the close view is handled; clicks from any other view are ignored.
        if (view == mCloserl) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        mWebView.destroy();
        super.onDestroy();
        Log.d("DodSDK", "onDestroy: DodCustomerActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DodSDK", "onResume: DodCustomerActivity");
    }

    /**
     * The object bound as "android"; its only method is private and returns a fixed string.
     */
    static class JavaScriptInterface {

        private String JavaScriptInterface() {
            return "hello javascript";
        }
    }

}
