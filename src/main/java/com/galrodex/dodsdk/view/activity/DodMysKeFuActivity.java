/*
 * Shows a customer-service web page in a fullscreen WebView. The URL is DodCoreConfig.MysKefuUrl
 * with the user's URL-encoded token and the reported role id appended. The status bar height
 * reaches the page inside the user agent string. Through a JavaScript object named "android", the
 * page can close the activity or load another http or https address, and it receives "appShow" and
 * "appHide" window events on resume and pause. When the page asks for files, a chooser activity is
 * started, and onActivityResult returns its result through the stored callback.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.AndroidBug5497Workaround;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DodMysKeFuActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Lets onActivityResult tell the file chooser's result apart from other results.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    /**
     * Set when the page opens a chooser, then consumed and cleared in onActivityResult or when no
     * chooser can start; null while no pick is pending.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        mActivity = this;
        setContentView (ResourceUtils.getLayoutId (this,"dod_myskefu_layout"));
        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow ().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        AbScreenUtils.hideBottomUIMenu(this);
        AndroidBug5497Workaround.assistActivity(this);
        init();
    }

    private void init() {

        mWebView=findViewById (ResourceUtils.getId (this,"webcontent"));
        mWebView.getSettings().setCacheMode (WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setLoadWithOverviewMode (true);
        mWebView.getSettings().setUseWideViewPort (true);

        // 创建JSONObject对象
        JSONObject jsonObject = new JSONObject();

        // 设置参数值
        try {
            // The height is in pixels, or 0 when the platform dimension is not found.
            jsonObject.put("status_bar_height", getStatusBarHeight (this));
        } catch (JSONException e) {
            throw new RuntimeException (e);
        }

        // Example: for a status bar height of 63, the user agent gains the suffix
        // #gameBaseInfo{"status_bar_height":63}#, which the page can parse.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "#" + "gameBaseInfo" + jsonObject.toString() + "#");
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowContentAccess(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {

                    startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });

        //开启webview的JavaScriptInterface
        mWebView.getSettings().setJavaScriptEnabled(true);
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
                // 当 WebView 加载一个 URL 之前，会调用这个方法，判断是否需要由 WebView 处理该 URL
                // 如果需要由 WebView 处理该 URL，返回 false；否则返回 true
                Log.d("WebView", "shouldOverrideUrlLoading url"+url);
                // http and https addresses are loaded in this WebView by an explicit loadUrl,
                // which is why true is returned.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // 如果 URL 是 HTTP 或 HTTPS 协议的，让 WebView 加载该 URL
                    mWebView.loadUrl(url);
                    return true;
                } else {
                    try {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            // 如果 URL 是 HTTP 或 HTTPS 协议的，使用 WebView 加载该 URL
                        } else {
                            // 如果 URL 不是 HTTP 或 HTTPS 协议的，调用系统的浏览器打开该 URL
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // CATEGORY_BROWSABLE limits matches to activities that accept links,
                            // and clearing the component and selector keeps the intent from naming
                            // a specific target.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Failures such as no app handling the scheme are only logged, and the
                        // address is still not loaded in the WebView.
                        e.printStackTrace();
                    }
                    // 让 WebView 不加载该 URL
                    return true;
                }
            }
        });

        // URLEncoder.encode throws a NullPointerException on a null token, so a token must exist
        // whenever a base URL is configured.
        String token= DodUserManager.getInstance ().getToken();
        String roleId= ConstantsRoleInfo.RoleId;//兜个进入游戏上报的角色信息
        String kefuurl="";
        // kefuurl stays empty when no base URL is configured.
        if (!TextUtils.isEmpty (DodCoreConfig.MysKefuUrl)) {
            try {
                // The base must already carry a query, because "&" is appended directly. Example:
                // a token of "a b/c" becomes "a+b%2Fc", while the role id is appended unencoded.
                kefuurl=DodCoreConfig.MysKefuUrl+ "&token=" + URLEncoder.encode(token, "UTF-8")+"&role_id="+roleId;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException (e);
            }
        }
        // the token is masked before logging
        String loggedUrl = kefuurl.replaceAll("token=[^&]*", "token=***");
        // Example: "...&token=abc&role_id=7" is logged as "...&token=***&role_id=7", because the
        // pattern stops at the next "&".
        DodSdkLogger.i("dodsdk", loggedUrl);

        Log.d("WebView", "KefuUrl: "+loggedUrl);
        mWebView.loadUrl (kefuurl);
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The platform dimension is looked up by name; an identifier of 0 means it is absent, and
        // the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        DodSdkLogger.d("WebView", "status_bar_height: "+result);
        return result;
    }

    /**
     * The WebView calls these methods on a background thread, not on the UI thread.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void close() {
            Log.d("WebView", "close");
            finish();
        }

        @JavascriptInterface
        public void openNewWebViewActivity(String url) {
            Log.d("WebView", "openNewWebViewActivity :"+url);
            // Only http and https addresses are loaded, as with in-page links; any other scheme
            // (content, file, javascript...) is ignored.
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return;
            }
            // loads the URL in the current WebView on the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy ();
        super.onDestroy ();
        Log.d ("WebView", "onDestroy: DodMysKeFuActivity");
    }

    @Override
    protected void onResume() {
        super.onResume ();
        Log.d ("WebView", "onResume: DodMysKeFuActivity");
        // Posting through the WebView runs the script on the UI thread after any pending view
        // work. The page can then react to the app returning to the foreground.
        notifyWebView ("appShow");
    }

    @Override
    protected void onPause() {
        Log.d ("WebView", "onPause: DodMysKeFuActivity");
        super.onPause ();
        notifyWebView ("appHide");
    }

    private void notifyWebView(String event) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The event name is one of two fixed strings from this class, so it is
                    // inserted into the script as is; for example: window.dispatchEvent(new
                    // Event('appShow')).
                    mWebView.evaluateJavascript("window.dispatchEvent(new Event('" + event + "'))", null);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Uri[] results = null;
        // A single data URI gives a one-element array, and multiple picks arrive as ClipData and
        // are copied item by item. A cancelled result, or one without data, leaves results null,
        // which tells the WebView that nothing was picked.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();

                    if (uri != null) {
                        results = new Uri[]{uri};

                    } else if (data.getClipData() != null) {

                        int count = data.getClipData().getItemCount();
                        results = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            results[i] = data.getClipData().getItemAt(i).getUri();
                        }

                    } else {
                        Log.w("DodMysKeFuActivity", "onActivityResult returned data but no Uri!");
                    }
                } else {
                    Log.w("DodMysKeFuActivity", "onActivityResult data is null");
                }
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(results);
                // Clearing the callback ensures it is invoked at most once for each chooser.
                mFilePathCallback = null;
            }
        }
    }
    @Override
    public void onClick(View v) {

    }
}
