/*
 * Shows a payment panel for one product and starts a payment through Alipay, the WeChat app, or a
 * WeChat H5 page loaded in a hidden WebView. onCreate reads a check code from the launch intent.
 * Zero fills the panel and registers the WeChat API, and any other value shows the error mask
 * instead. Each payment path asks DodUserManager for an order, hands it to the payment SDK or the
 * WebView, and reports the outcome through DodUserManager's onPaySuccess/onPayCancel. Those calls
 * also reach this activity, because it registers itself as the pay event listener. The order
 * fields read from the intent are shared by the click handlers and by the Alipay result handler,
 * which uses them for status polling.
 */
package com.galrodex.dodsdk.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodPayEventListener;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.AbScreenUtils;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.pay.PayResult;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DodPayActivity extends Activity implements View.OnClickListener, DodPayEventListener {
    private static final String TAG = "DodSDK";
    /**
     * Value of Message.what that marks an Alipay result posted from the background runnable in
     * aliPay to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView v_productName;
    private TextView v_price;
    private TextView v_priceUnit;

    private TextView v_zfbText;
    private TextView v_wxText;

    /*支付宝支付*/
    private Button zfbPay;
    /*微信APP支付*/
    private Button wxPay;

    /*Webview*/
    private WebView m_webView;
    /*微信Api*/
    private IWXAPI iwxapi;
    /*关闭支付界面*/
    private RelativeLayout mCloserl;

    // 商品数据
    private String mProductName;
    private String mOrderID;
    private String mPrice;
    private String mProductId;

    private RelativeLayout mPayPanl;
    private RelativeLayout mErrorTips;
    private TextView mDescEdit;
    private TextView mDetailBtn;
    private TextView mCloseBtn;

    /**
     * Receives the Alipay payV2 result map that the aliPay runnable sends back. Status "9000"
     * counts as success and starts checkPaystateTimer with the stored order fields tagged
     * "alipay". Any other status is reported as a cancel that carries the status text.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    DodSdkLogger.d("dodsdk", "resultStatus =" + resultStatus);
                    // Example: a status of "6001" takes the else branch as
                    // onPayCancel("dodsdk_pay_failed", "6001") and sends no report, because only
                    // "4000" also triggers the "dod_alipay_pay_fail" report.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DodUserManager.getInstance().onPaySuccess(resultInfo);
                        DodUserManager.getInstance().checkPaystateTimer(mOrderID, mPrice, mProductId, mProductName, "alipay");
                    } else {
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_failed", resultStatus);
                        if (TextUtils.equals(resultStatus, "4000")) {
                            DodUserManager.getInstance().shushuDataReport("dod_alipay_pay_fail");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and keeps the layout stable; together with FLAG_FULLSCREEN and
        // hideBottomUIMenu below, this keeps the panel full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        DodCache.getInstance().addActivityRef(this);
        // Registering as listener lets later onPaySuccess/onPayCancel calls from DodUserManager
        // hide the progress dialog and show the cancel toast here.
        DodUserManager.getInstance().setPayEventListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AbScreenUtils.hideBottomUIMenu(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        mView = inflater.inflate(ResourceUtils.getLayoutId(this, "dod_payment_layout"), null);
        setContentView(mView);
        DodSdkUtils.fitsNotchScreen(this);

        mPayPanl = mView.findViewById(ResourceUtils.getId(this, "paypanl"));
        mErrorTips = mView.findViewById(ResourceUtils.getId(this, "mask_tips_bg"));
        mDescEdit = mView.findViewById(ResourceUtils.getId(this, "tips_txt"));
        mDetailBtn = mView.findViewById(ResourceUtils.getId(this, "tips_detail"));
        mDetailBtn.setOnClickListener(this);
        mCloseBtn = mView.findViewById(ResourceUtils.getId(this, "tips_close"));
        mCloseBtn.setOnClickListener(this);

        // checkFcm is 0 when the extra is absent, so a plain launch shows the payment panel; a
        // nonzero value shows the error mask with the FcmInfo text.
        int checkFcm = getIntent().getIntExtra("checkFcm", 0);
        String fcmInfo = getIntent().getStringExtra("FcmInfo");
        Log.d(TAG, "FcmInfo: " + fcmInfo);
        if (checkFcm == 0) {
            mPayPanl.setVisibility(View.VISIBLE);
            mErrorTips.setVisibility(View.INVISIBLE);
            // The panel's click listeners are only set here, and register() follows so that iwxapi
            // exists before the WeChat button can be pressed; the error branch sets up neither.
            initViewAndData(getIntent(), mView);
            register();
        } else {
            showPayError(checkFcm, fcmInfo);
        }
    }

    /**
     * Root view inflated in onCreate; the lookups in onCreate and initViewAndData search inside
     * it.
     */
    private View mView;

    /**
     * Copies the order fields from the intent extras; an absent extra leaves the field null, and
     * the text views then keep their layout text.
     */
    private void initData(Intent intent) {

        mOrderID = intent.getStringExtra("app_order_id ");
        mPrice = intent.getStringExtra("price");
        mProductName = intent.getStringExtra("product_name");
        mProductId = intent.getStringExtra("product_id");
    }

    /*注册微信appid*/
    private void register() {
        // Creates and registers the WeChat API client with the SDK's configured app id; onClick
        // later queries it for pay support and wxToPay sends the pay request through it.
        iwxapi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        iwxapi.registerApp(Constants.WX_APP_ID);
    }

    private void initViewAndData(Intent intent, View view) {
        initData(intent);
        wxPay = view.findViewById(ResourceUtils.getId(this, "dod_payment_bt_wx"));
        zfbPay = view.findViewById(ResourceUtils.getId(this, "dod_payment_bt_zfb"));
        v_zfbText = view.findViewById(ResourceUtils.getId(this, "zfb_text"));
        v_wxText = view.findViewById(ResourceUtils.getId(this, "wx_text"));

        mCloserl = mView.findViewById(ResourceUtils.getId(this, "close_lr"));
        mCloserl.setOnClickListener(this);

        wxPay.setOnClickListener(this);
        zfbPay.setOnClickListener(this);

        // INVISIBLE rather than GONE hides a payment button and its label while keeping their
        // space in the layout.
        if (DodCoreConfig.HiddenAliPay) {
            zfbPay.setVisibility(View.INVISIBLE);
            v_zfbText.setVisibility(View.INVISIBLE);
        }
        if (DodCoreConfig.HiddenWxPay) {
            wxPay.setVisibility(View.INVISIBLE);
            v_wxText.setVisibility(View.INVISIBLE);
        }

        v_productName = view.findViewById(ResourceUtils.getId(this,"dod_payment_productName"));
        v_price = view.findViewById(ResourceUtils.getId(this,"dod_payment_price"));
        v_priceUnit = view.findViewById(ResourceUtils.getId(this,"dod_payment_priceUnit"));

        if (!TextUtils.isEmpty(mProductName)) {
            v_productName.setText(mProductName);
        }
        if (!TextUtils.isEmpty(mPrice)) {
            v_price.setText(mPrice);
        }
        v_priceUnit.setText("¥");
        // The WebView is created here but not attached to the layout and stays GONE; it only loads
        // the H5 order URL so its client can intercept the redirects.
        m_webView = new WebView(this);
        m_webView.setVisibility(View.GONE);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setSavePassword(false);
        m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("weixin://wap/pay?")) {
                    DodSdkUtils.hideProgressDialog();
                    try {
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(url));
                        startActivity(in);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                        DodSdkUtils.hideProgressDialog();
                        finish();
                    }
                    return true;
                } else if (url.contains("wx.tenpay.com")) {
                    return false;
                } else if (url.contains("dodret=")) {
                    DodSdkUtils.hideProgressDialog();
                    finish();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时终止加载
                handler.cancel();
                DodSdkUtils.hideProgressDialog();
                finish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                DodSdkUtils.hideProgressDialog();
                finish();
            }
        });

    }
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Hides the progress dialog first so that it does not stay attached to a destroyed activity.
     */
    protected void onDestroy() {
        DodSdkUtils.hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored view fields.
        if (v == wxPay) {
            // The manifest meta-data flag "wxpay" chooses between the native WeChat app payment
            // and the H5 page.
            ApplicationInfo appInfo = null;
            try {
                appInfo = DodCache.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(DodCache.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Missing meta-data, or a missing or false "wxpay" key, selects the H5 path.
            boolean isWxPay = appInfo.metaData != null && appInfo.metaData.getBoolean("wxpay");
            DodSdkLogger.d("dodsdk", "isWxPay " + isWxPay);
            if (isWxPay) {
                // 微信客户端需支持支付接口
                boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

                // The installed WeChat app must report an API level at least equal to the SDK's
                // pay level; otherwise only a toast is shown and the activity stays open.
                if (isPaySupported) {
                    wxToPay();
                } else {
                    ToastUtil.getInstance(getApplicationContext()).showToast(ResourceUtils.getStringId(this, "dodsdk_pay_weixin_notinstall"));
                }
            } else {
                // Only the H5 path starts status polling here, tagged "wechat", before loading the
                // page; the native path relies on the response handled by DodPayEntryActivity.
                DodUserManager.getInstance().checkPaystateTimer(mOrderID, mPrice, mProductId, mProductName, "wechat");
                wxToPayH5();
            }

        } else if (v == zfbPay) {
            aliPay();
        } else if (v == mCloserl) {
            // Empty arguments make onPayCancel skip its toast, so closing the panel reports a
            // cancel silently.
            DodUserManager.getInstance().onPayCancel("", "");
            finish();
        } else if (v == mDetailBtn) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(DodCoreConfig.FcmDetailUrl));
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the browser open the detail URL in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v == mCloseBtn) {
            finish();
        }
    }

    /**
     * Shows a progress dialog and creates an Alipay order. On ret 0 it posts a runnable through
     * DodSdkEngine that runs the blocking payV2 call and sends the result map to mHandler. The
     * activity is finished right after posting, without waiting for the result.
     */
    private void aliPay() {
        DodSdkUtils.showActivityProgressDialog(DodPayActivity.this, false);
        DodUserManager.getInstance().createOrder(DodPayActivity.this, Constants.PLATFORM_ALIPAY, new RequestCallback() {
            @Override
            public void onSuccess(final Object ret) {
                try {
                    JSONObject jsonRet = (JSONObject) ret;
                    // getJsonRet returns the server's "ret" value, or -3/-4 for a null object or
                    // an unreadable field; any nonzero value goes to the error branch.
                    int isRet = getJsonRet(jsonRet);
                    if (isRet == 0) {
                        final String orderinfo = jsonRet.getString("order_info");
                        DodSdkLogger.i("dodsdk", "orderinfo:" + orderinfo);
                        DodSdkEngine.post(new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(DodPayActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderinfo, true);
                                DodSdkLogger.i("dodsdk", result.toString());

                                Message msg = Message.obtain();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        });
                        finish();
                    } else {
                        // If "info" is missing, getString throws, and the catch below reports a
                        // parse error instead.
                        Toast.makeText(getApplicationContext(), jsonRet.getString("info"), Toast.LENGTH_SHORT).show();
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_ret_error", "" + isRet);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                    DodUserManager.getInstance().onPayCancel("dodsdk_pay_parse_create_order_error", ex.toString());
                }
            }

            @Override
            public void onFail(Object ret) {
                // Network failure: the cancel message carries ret.toString(), so ret is expected
                // to be non-null here.
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_net_error", ret.toString());
                finish();
            }

        });
    }

    /**
     * Creates a WeChat order and, on ret 0, builds a PayReq from the nested order_info object and
     * sends it to the WeChat app. The finally block closes the activity on every outcome of
     * onSuccess.
     */
    private void wxToPay() {
        DodSdkUtils.showActivityProgressDialog(DodPayActivity.this, false);
        DodUserManager.getInstance().createOrder(DodPayActivity.this, Constants.PLATFORM_WX, new RequestCallback() {
            @Override
            public void onSuccess(Object ret) {
                DodSdkUtils.hideProgressDialog();
                try {
                    JSONObject jsonRet = (JSONObject) ret;
                    int isRet = getJsonRet(jsonRet);
                    if (isRet == 0) {
                        // order_info must be a nested object with the keys appid, partnerid,
                        // prepayid, noncestr, timestamp, package and sign; a missing key throws
                        // and is reported as a parse error.
                        JSONObject orderinfo = jsonRet.getJSONObject("order_info");
                        PayReq req = new PayReq();
                        req.appId = orderinfo.getString("appid");
                        req.partnerId = orderinfo.getString("partnerid");
                        req.prepayId = orderinfo.getString("prepayid");
                        req.nonceStr = orderinfo.getString("noncestr");
                        req.timeStamp = orderinfo.getString("timestamp");
                        req.packageValue = orderinfo.getString("package");
                        req.sign = orderinfo.getString("sign");
                        // The result arrives later through the WeChat SDK in
                        // DodPayEntryActivity.onResp, not in this callback.
                        iwxapi.sendReq(req);
                    } else {
                        Toast.makeText(getApplicationContext(), jsonRet.getString("info"), Toast.LENGTH_SHORT).show();
                        DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_ret_error", "" + isRet);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DodUserManager.getInstance().onPayCancel("dodsdk_pay_parse_create_order_error", ex.toString());
                } finally {
                    finish();
                }
            }

            @Override
            public void onFail(Object ret) {
                DodUserManager.getInstance().onPayCancel("dodsdk_pay_create_order_net_error", ret.toString());
                finish();
            }

        });
    }

    /**
     * Loads the H5 order URL from DodUserManager into the hidden WebView; its client handles the
     * redirects and closes the activity.
     */
    private void wxToPayH5() {
        DodSdkUtils.showActivityProgressDialog(DodPayActivity.this, false);
        String url = DodUserManager.getInstance().getWxCreateOrderH5Url(Constants.PLATFORM_WX_H5);
        if (!TextUtils.isEmpty(url)) {
            Log.e("Unity", "url is " + url);
            Map<String, String> extraHeaders = new HashMap<>();
            // The Referer header uses DodCoreConfig.RefererUrl when it is set, otherwise
            // DodCoreConfig.URL.
            if (!TextUtils.isEmpty(DodCoreConfig.RefererUrl)) {
                Log.e("dodsdk","RefererUrl :"+DodCoreConfig.RefererUrl);
                extraHeaders.put("Referer", DodCoreConfig.RefererUrl);
            } else {
                extraHeaders.put("Referer", DodCoreConfig.URL);
            }
            m_webView.loadUrl(url, extraHeaders);

        }
    }

    @Override
    public void onPaySuccess(String mess) {
        DodSdkUtils.hideProgressDialog();
    }

    @Override
    public void onPayCancel(String strResId, String mess) {
        DodSdkUtils.hideProgressDialog();
        if (!TextUtils.isEmpty(strResId)) {
            String text = getApplicationContext().getResources().getString(ResourceUtils.getStringId(getApplicationContext(), strResId));
            ToastUtil.getInstance(getApplicationContext()).showLoginSuccessToast(text + "(" + mess + ")", 1);
        }

    }

    /**
     * Puts the given text in the tip view when it is non-empty, then swaps the payment panel for
     * the error mask; checkFcm is not used here.
     */
    private void showPayError(int checkFcm, String fcmInfo) {
        if (!TextUtils.isEmpty(fcmInfo)) {
            mDescEdit.setText(fcmInfo);
        }
        mPayPanl.setVisibility(View.INVISIBLE);
        mErrorTips.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the integer "ret" field: a null object gives -3 and a missing or non-integer field
     * gives -4, so callers treat only 0 as success.
     */
    private int getJsonRet(JSONObject json) {
        if (json == null) return -3;
        try {
            return json.getInt("ret");
        } catch (JSONException e) {
            return -4;
        }
    }
}
