/*
 * Shows a web page from DodCoreConfig.Url in a WebView and takes its JSON result through a
 * JavaScript bridge. It then switches to the screen named by UIName and, unless the result says
 * otherwise, passes randstr and ticket to DodUserManager for verification. setUiName must be
 * called before the page reports, because toFragment reads UIName to choose the screen. Links are
 * followed only when they match the configured URL's scheme, host and port. init runs when the
 * view is created and again each time the fragment is shown, reloading the page.
 */
package com.galrodex.dodsdk.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DodMobileCodeFragment extends DodLoginBaseFragment{
    private static final String TAG = "DodSDK";
    private WebView webview;
    /**
     * Last ret read from a reply, starting at 0; toFragment never resets it, so a reply without
     * ret keeps the earlier value.
     */
    private int code = 0;
    private WebSettings webSettings;
    private String StrUrl;
    private String randStr,ticket;
    /**
     * Backing field for newInstance, holding the one shared instance.
     */
    private static DodMobileCodeFragment mobileCodeFragment;
    /**
     * Empty until setUiName is called; toFragment compares it with a fixed set of class names, and
     * any other value leaves the current screen in place.
     */
    private String UIName = "";

    /**
     * Returns one shared instance, so UIName and code carry over between uses.
     */
    public static DodMobileCodeFragment newInstance() {
        if (mobileCodeFragment == null){
            mobileCodeFragment = new DodMobileCodeFragment();
        }
        return mobileCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields across configuration changes, in line with the shared instance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext,"dod_mobile_code_layout"),null);
        init();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            Log.d(TAG, "onHiddenChanged: ");
            // Running init again reloads the page, so it starts over each time the fragment is
            // shown.
            init();
        }
    }


    private void init() {
        webview = mView.findViewById(ResourceUtils.getId(mContext,"web_view"));
        // Both calls make the WebView transparent, so the layout behind it shows through.
        webview.setBackgroundColor(0);
        webview.getBackground().setAlpha(0);
        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.supportMultipleWindows();
        // The page is fetched from the network on every load instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Uri.getPort gives -1 when no port is written, so a URL that writes the default
                // port is treated as a different origin from one that leaves it out.
                if (isConfiguredOrigin(url)) {
                    view.loadUrl(url);
                }
                // Returning true in every case means the WebView never navigates on its own; links
                // to other origins are simply dropped.
                return true;
            }
        });
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach getData under the name jsBridge.
        webview.addJavascriptInterface(new JsBridgeUtils(), "jsBridge");
        StrUrl = DodCoreConfig.Url;
        Log.e(TAG, "StrUrl: " + StrUrl);
        if (!TextUtils.isEmpty(StrUrl)){
            webview.loadUrl(StrUrl);
        }
    }

    /**
     * Compares scheme and host case-insensitively and port exactly; an empty url or StrUrl fails
     * the check.
     */
    private boolean isConfiguredOrigin(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(StrUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(StrUrl);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    public class JsBridgeUtils{
        @JavascriptInterface
        public void getData(String data){
            toFragment(data);
            Log.e(TAG, "UIName: "+UIName );
        }
    }


    /**
     * Parses the page's JSON, switches screens by UIName, then optionally starts verification.
     */
    public void toFragment(String data){
        Log.d(TAG, "data: " + data);
            // Cleared each time, so a reply without both values sends no verification.
            randStr = null;
            ticket = null;
            try {
                // Malformed JSON throws here and leaves both values null. A missing randstr throws
                // before ticket is read, so ticket also stays null.
                JSONObject object = new JSONObject(data);
                if (object.has("ret")){
                    code = object.getInt("ret");
                }
                Log.d(TAG, "code: " + code);
                randStr = object.getString("randstr");
                ticket = object.getString("ticket");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each branch hides this fragment and shows the matching shared instance inside
            // rl_login_root.
            if (UIName.equals("DodMobileLoginFragment")) {
                DodSdkUtils.hideToFragment(this,DodMobileLoginFragment.newInstance(), getFragmentManager(),DodMobileLoginFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodMobileReSetPasswordFragment")){
                DodSdkUtils.hideToFragment(this,DodMobileReSetPasswordFragment.newInstance(), getFragmentManager(),DodMobileReSetPasswordFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodMobileRegisterFragment")){
                DodSdkUtils.hideToFragment(this,DodMobileRegisterFragment.newInstance(), getFragmentManager(),DodMobileRegisterFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodGuestMobileBindFragment")){
                DodSdkUtils.hideToFragment(this,DodGuestMobileBindFragment.newInstance(), getFragmentManager(),DodGuestMobileBindFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodMobileChangeFragment")){
                DodSdkUtils.hideToFragment(this,DodMobileChangeFragment.newInstance(), getFragmentManager(),DodMobileChangeFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodMobileUnbindFragment")){
                DodSdkUtils.hideToFragment(this,DodMobileUnbindFragment.newInstance(), getFragmentManager(),DodMobileUnbindFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodThirdAccountVerifyFragment")){
                DodSdkUtils.hideToFragment(this,DodThirdAccountVerifyFragment.newInstance(), getFragmentManager(),DodThirdAccountVerifyFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }else if (UIName.equals("DodDeleteDeviceFragment")){
                DodSdkUtils.hideToFragment(this,DodDeleteDeviceFragment.newInstance(), getFragmentManager(),DodDeleteDeviceFragment.class.getName(),ResourceUtils.getId(mContext,"rl_login_root"));
            }
        // A ret of 2, or a reply without randstr and ticket, skips verification, after the
        // navigation above has already happened.
        if (code != 2 && ticket != null){
            DodUserManager.getInstance().VerifyCode(randStr,ticket,UIName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be called before the page reports, since toFragment reads the name when the reply
     * arrives.
     */
    public void setUiName(String uiName) {
        this.UIName = uiName;
    }
}
