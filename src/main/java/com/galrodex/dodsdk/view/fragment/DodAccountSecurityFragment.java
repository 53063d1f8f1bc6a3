/*
 * Loads the account security web page in a WebView. The user's uin, app ID, account name, token
 * and a guest flag are passed as query parameters. Closing returns to the account center when
 * setAccountCenterPush(true) was called, and otherwise just finishes.
 */
package com.galrodex.dodsdk.view.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

public class DodAccountSecurityFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    /**
     * newInstance fills this once and returns the same object on later calls.
     */
    private static DodAccountSecurityFragment fragment;

    private RelativeLayout mCloserl;
    private WebView mWebView;
    /**
     * Static, so the last value set through any instance applies to every later close; a page
     * opened without calling the setter uses whatever was set before.
     */
    private static boolean isAccountCenterPush = false;

    public static DodAccountSecurityFragment newInstance() {
        if (fragment == null) {
            fragment = new DodAccountSecurityFragment();
        }
        return fragment;
    }

    //是否从账号中心过来
    public void setAccountCenterPush(boolean IsAccountCenterPush) {
        isAccountCenterPush = IsAccountCenterPush;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_security_layout"), null);
        init();
        return mView;
    }

    private void init() {


        mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "close_btnB"));
        mCloserl.setOnClickListener(DodAccountSecurityFragment.this);

        mWebView = mView.findViewById(ResourceUtils.getId(mContext, "webcontent"));
        // Always loads from the network, so the page reflects current account state rather than a
        // cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);


        // Makes a TestJavaScriptInterface object available to the page's scripts under the name
        // android.
        mWebView.addJavascriptInterface(new TestJavaScriptInterface(), "android");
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
                // Returning false makes the WebView load each navigated URL itself instead of
                // passing it to another app.
                return false;
            }
        });


        String uin = DodUserManager.getInstance().getUin();
        String appId = DodCoreConfig.AppID;
        // The account name and token go through Uri.encode; uin and appId are appended as they
        // are.
        String accountName = Uri.encode(DodUserManager.getInstance().getLoginAccount());
        String token = Uri.encode(DodUserManager.getInstance().getToken());

        // guest is "1" unless a non-empty bound phone exists, in which case it becomes "0".
        String guest = "1";
        String phone = DodUserManager.getInstance().getBingPhone();
        if (!TextUtils.isEmpty(phone)) {
            guest = "0";
        }


        String pushUrl = DodCoreConfig.AccountSecruityUrl + "?uin=" + uin + "&appid=" + appId + "&account_name=" + accountName + "&token=" + token + "&guest=" + guest;

        // the full URL carries the session token, so only the base address is logged
        DodSdkLogger.i("dodsdk", DodCoreConfig.AccountSecruityUrl);

        mWebView.loadUrl(pushUrl);


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mCloserl) {
            if (isAccountCenterPush) {
                // Coming from the account center, this closes the shared DodMobileCodeFragment and
                // replaces this fragment with the shared account center fragment.
                DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
                DodSdkUtils.removeToFragment(DodAccountSecurityFragment.this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                finish();
            }

        }
    }


    public class TestJavaScriptInterface {

        private String testJavaScriptInterface() {
            return "hello javascript";
        }
    }

}
