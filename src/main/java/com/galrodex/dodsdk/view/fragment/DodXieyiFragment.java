/*
 * Shows the user agreement and privacy policy, either as a web page or as a short notice whose two
 * linked titles open each document. Callers set the document type or an explicit URL, plus the
 * push type, before showing it; init reads these each time the view is created or shown again.
 * Closing optionally records agreement and then returns to the account center or to the login
 * screen chosen by the push type. The instance and both push settings are static, so every use
 * shares them.
 */
package com.galrodex.dodsdk.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodXieyiFragment extends DodLoginBaseFragment {

    private static final String TAG = "DodSDK";
    private static DodXieyiFragment xieyiFragment;
    /**
     * Static, so the last value set stays until changed; close reads it to pick the return screen,
     * and null lands in the final mobile-login branch.
     */
    private static PushType mPushType;
    /**
     * Static like mPushType and checked before it in close, so once true it wins over any push
     * type.
     */
    private static boolean isAccountCenterPush;

    private XieYiType mShowType;
    private String mShowUrl;
    private View mCloseBtn;
    private TextView mContentTv;
    private TextView mTitleTv;
    private WebView mWebView;

    /**
     * Holds the URL last chosen by init or by a tapped notice link.
     */
    private String url;


    public void setAccountCenterPush(boolean isAccountCenterPush) {
        this.isAccountCenterPush = isAccountCenterPush;
    }

    public void SetPushType(PushType type) {
        mPushType = type;
    }

    public static DodXieyiFragment newInstance() {
        if (xieyiFragment == null) {
            xieyiFragment = new DodXieyiFragment();
        }
        return xieyiFragment;
    }

    public void SetShowType(XieYiType type) {
        Log.e(TAG, "SetShowType: "+type );
        mShowType = type;
        // Clearing the URL lets the chosen type take effect; SetShowUrl has to be called after
        // this, not before, or its URL is dropped.
        mShowUrl = null;
    }
    public void SetShowUrl(String url) {
        mShowUrl = url;
    }

    /**
     * Decides which screen close returns to.
     */
    public enum PushType {
        syLoginViewPushType,
        loginViewPushType,// mobile登陆主线逻辑页面。
        guestUpGradePushType//游客升级
    }

    /**
     * Selects the document init shows when no URL is set; the combined type shows the notice text
     * instead of a page.
     */
    public enum XieYiType
    {
        yinsiZhengCeType,//隐私政策
        yongHuXieYiType,//用户协议
        yinsiZhengCeAndYongHuXieYiType//隐私政策&用户协议
    }
    private void close(boolean isAgree) {
        try {
            if (isAgree) {
                // Only a true argument records agreement; onClick passes false, so the close
                // button leaves the flag unchanged.
                DodUserManager.getInstance().setagreeXie(true);
            }
            // This case is checked first and removes the fragment rather than hiding it, so the
            // web view is not blanked on this path.
            if(isAccountCenterPush)
            {
                Log.e(TAG, "close: DodAccountCenterFragment" );
                DodSdkUtils.removeToFragment(this,
                        DodAccountCenterFragment.newInstance(),
                        getFragmentManager(), DodAccountCenterFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
            else if(PushType.syLoginViewPushType == mPushType) {
                // A blank page is loaded before hiding because the hidden fragment keeps its
                // WebView and would otherwise still hold the document.
                mWebView.loadUrl("about:blank");
                DodSdkUtils.hideToFragment(this,
                        DodSYLoginFragment.newInstance(),
                        getFragmentManager(), DodSYLoginFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
            else if (PushType.loginViewPushType == mPushType)
            {
                Log.e(TAG, "close: DodMobileLoginFragment" );
                mWebView.loadUrl("about:blank");
                DodSdkUtils.hideToFragment(this,
                        DodMobileLoginFragment.newInstance(),
                        getFragmentManager(), DodMobileLoginFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
            else if(PushType.guestUpGradePushType == mPushType)
            {
                mWebView.loadUrl("about:blank");
                Log.e(TAG, "close: DodGuestMobileBindFragment" );
                DodSdkUtils.hideToFragment(this,
                        DodGuestMobileBindFragment.newInstance(),
                        getFragmentManager(), DodGuestMobileBindFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
            else
            {
                // Also reached when mPushType is null, returning to the mobile login screen.
                mWebView.loadUrl("about:blank");
                DodSdkUtils.hideToFragment(this,
                        DodMobileLoginFragment.newInstance(),
                        getFragmentManager(), DodMobileLoginFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during navigation prints its trace and then calls finish().
            finish();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment keeps its view, so init is rerun when it reappears to pick up a new
        // type or URL.
        if(!hidden)
            init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_agreements_and_policies_layout"), null);
        init();
        return mView;
    }

    private void updateView() {
        // Switches to the text notice: web view hidden, title and text shown.
        mWebView.setVisibility(View.INVISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mContentTv.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String content = "请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款。您可以阅读《用户协议》和《隐私政策》了解详细的信息。如您同意，请点击“同意”开始接受我们的服务。";
        builder.append(content);
        SpannableString titleSpan = new SpannableString("《用户协议》");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(
                        UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // Tapping a title replaces the notice with that document in the web view.
                url =  DodCoreConfig.XieyiUrl;
                mWebView.loadUrl(url);
                mWebView.setVisibility(View.VISIBLE);
                mContentTv.setVisibility(View.INVISIBLE);
                mTitleTv.setVisibility(View.INVISIBLE);
            }
        };
        // 35 and 42 are the hard-coded character offsets where 《用户协议》 and 《隐私政策》 start in content;
        // each title is 6 characters, so the spans end at 41 and 48, and any edit to content
        // before or inside them must move these offsets.
        int end = 35 + titleSpan.length();
        builder.setSpan(span, 35, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString titleSpan2 = new SpannableString("《隐私政策》");
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(
                        UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                url =  DodCoreConfig.YinSiUrl;
                mWebView.loadUrl(url);
                mContentTv.setVisibility(View.INVISIBLE);
                mTitleTv.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        };
        int end2 = 42 + titleSpan2.length();
        builder.setSpan(span2, 42, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the titles would not
        // respond.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTv.setText(builder);
    }


    private void init() {
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_rl"));
        mCloseBtn.setOnClickListener(this);
        mTitleTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_title_tv"));
        mTitleTv.setOnClickListener(this);
        mContentTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tv"));
        mContentTv.setOnClickListener(this);
        mWebView  = mView.findViewById(ResourceUtils.getId(mContext, "dod_webView"));
        WebSettings webSettings = mWebView.getSettings();
        // With caching off, each load fetches the current document from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new TestJavaScriptInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every navigation itself instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished");
            }

        });
        // Defaults to the agreement URL; a non-empty mShowUrl overrides the type, and the combined
        // type keeps this default.
        url =  DodCoreConfig.XieyiUrl;
        if(mShowUrl != null && mShowUrl.length() > 0)
        {
            url = mShowUrl;
        }
        else {
            switch (mShowType) {
                case yinsiZhengCeType:
                    url = DodCoreConfig.YinSiUrl;
                    break;
                case yongHuXieYiType:
                    url = DodCoreConfig.XieyiUrl;
                    break;
                case yinsiZhengCeAndYongHuXieYiType:
                default:
                    break;
            }
        }
        // The notice is used only when no URL was given and the type is combined; otherwise the
        // page is loaded, e.g. yinsiZhengCeType loads YinSiUrl.
        if(mShowUrl == null &&  mShowType == XieYiType.yinsiZhengCeAndYongHuXieYiType)
        {
            updateView();
            Log.d(TAG, "updateView: ");
        }
        else {
            Log.d(TAG, "url: " + url);
            mWebView.loadUrl(url);
            mContentTv.setVisibility(View.INVISIBLE);
            mTitleTv.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the close button acts here; taps on the title and text reach just the base handler.
        if (v == mCloseBtn) {
            close(false);
        }
    }

    /**
     * Registered on the WebView in init under the name "android".
     */
    public class TestJavaScriptInterface {
        private String testJavaScriptInterface() {
            return "hello javascript";
        }
    }
}
