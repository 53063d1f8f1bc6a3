/*
 * Shows a customer-service web page: init builds a query URL from the user's uin, the app id and
 * the current role's id, name and area, then loads it into a WebView with JavaScript on and
 * caching off. The close control removes the fragment, and every click first goes to the base
 * class. newInstance hands out the shared instance kept in keFuFragment.
 */
package com.galrodex.dodsdk.view.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * 客服咨询页面。
 * 此类提供webview加载控件，然后将游戏角色的相关信息传递到客服系统
 */
public class DodKeFuFragment extends DodLoginBaseFragment {
    /**
     * Single shared instance returned by newInstance; once created, the same object is handed out
     * for the rest of the process.
     */
    private static DodKeFuFragment keFuFragment;
    private WebView mWebView;
    private RelativeLayout mCloserl;

    public static DodKeFuFragment newInstance() {
        if (keFuFragment == null) {
            keFuFragment = new DodKeFuFragment();
        }
        return keFuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        // Layouts and ids are looked up by name through ResourceUtils with the inherited mContext.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_kefu_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mCloserl = mView.findViewById(ResourceUtils.getId(mContext, "close_btnB"));
        mCloserl.setOnClickListener(this);

        mWebView = mView.findViewById(ResourceUtils.getId(mContext, "webcontent"));
        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE makes each load fetch the page fresh rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach this object under the global name android.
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
                // Returning false keeps every link the page follows inside this WebView instead of
                // passing it to another app.
                return false;
            }
        });
        String Uin = DodUserManager.getInstance().getUin();
        String AppId = DodCoreConfig.AppID;
        String roleId = Uri.encode(ConstantsRoleInfo.RoleId);
        String roleName = Uri.encode(ConstantsRoleInfo.RoleName);
        // worldid is filled from the area name, not from an id. All three role values are read
        // from static fields, so they are whatever was last stored there.
        String worldId = Uri.encode(ConstantsRoleInfo.AreaName);
        // Example: uid 1001 and appid 7 give KefuUrl + "?uid=1001&appid=7&roleid=..."; the role
        // parts pass through Uri.encode, uid and appid are joined as read.
        String dodUrl = DodCoreConfig.KefuUrl + "?uid=" + Uin + "&appid=" + AppId +
                "&roleid=" + roleId + "&rolename=" + roleName + "&worldid=" + worldId;
        // The full URL, uid included, is written to the SDK log.
        DodSdkLogger.i("dodsdk", dodUrl);
        mWebView.loadUrl(dodUrl);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mCloserl) {
            DodSdkUtils.closeFragment(this, getFragmentManager());
        }
    }

    public class TestJavaScriptInterface {
        private String testJavaScriptInterface() {
            return "hello javascript";
        }
    }

    private final static String TAG = "DodSDK";
}
