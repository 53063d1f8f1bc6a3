/*
 * A login screen that picks one of three paths when its view is created. With a JY app id set and
 * that SDK initialised, it shows an in-fragment one-tap card. With a flash app id set and
 * initialised, it opens OneKeyLoginManager's own authorisation page. Otherwise it hands straight
 * over to DodMobileLoginFragment through AccountLogin(). Failures on either SDK path fall back to
 * AccountLogin(), and closing either path runs the same four-way decision: account centre,
 * online-time tips, logout with a toast, or cancelLogin. The instance and the account-centre flag
 * are static and shared by every use of the class.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.api.DodXWSDKHelper;
import com.galrodex.dodsdk.util.ConfigUtils;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SY登录Fragment
 */
public class DodSYLoginFragment extends DodLoginBaseFragment {

    /**
     * Created lazily by newInstance() and never cleared here. The close paths remove this stored
     * instance rather than this, which is the same object only when the fragment came from
     * newInstance().
     */
    private static DodSYLoginFragment dodSYFragment;

    private static final String TAG = "DodSDK";
    private LinearLayout mJiyanCardLl;
    private RelativeLayout mJiyanHeaderRl;
    private View mJiyanCloseBtn;
    private TextView mJiyanPhoneTv;
    private TextView mJiyanLoginBtn;
    private TextView mJiyanOtherLoginBtn;
    private CheckBox mJiyanAgreementCb;
    private TextView mJiyanAgreementTv;

    private CarrierAgreement mCarrierAgreement;

    /**
     * Static, so a value set through setAccountCenterPush on any instance holds for all instances
     * until it is set again.
     */
    private static boolean isAccountCenterPush;

    /**
     * The name/URL pairs below are chosen per operator by getCarrierAgreement(). The CMCC pair is
     * also the fallback for any other operator.
     */
    private static final String CMCC_AGREEMENT_NAME = "中国移动认证服务条款";

    private static final String CMCC_AGREEMENT_URL = "https://wap.cmpassport.com/resources/html/contract.html";

    private static final String CUCC_AGREEMENT_NAME = "中国联通认证服务条款";

    private static final String CUCC_AGREEMENT_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    private static final String CTCC_AGREEMENT_NAME = "中国电信天翼账号服务条款";

    private static final String CTCC_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";

    /**
     * Milliseconds of the last accepted login tap. Starting at 0 means the first tap always passes
     * the BLANK_TIME check.
     */
    private long loginClickTime = 0;
    /**
     * 多次登录间隔时间
     */
    private final int BLANK_TIME = 2000;

    /**
     * Writes the static flag even though it is called on an instance.
     */
    public void setAccountCenterPush(boolean IsAccountCenterPush) {
        isAccountCenterPush = IsAccountCenterPush;
    }

    /**
     * Returns the same object on every call after the first, so state set on it, such as the
     * account-centre flag, carries over between showings.
     */
    public static DodSYLoginFragment newInstance() {
        if (dodSYFragment == null) {
            dodSYFragment = new DodSYLoginFragment();
        }
        return dodSYFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAutoCompleteAccounts(TYPE_AUTO_ACCOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends only on whether JYAppId is set, not on init success, so the jiyan
        // layout is inflated even when the code later falls back to AccountLogin().
        String layoutName = "dod_account_login_shanyan";
        if (!TextUtils.isEmpty(DodCoreConfig.JYAppId)) {
            layoutName = "dod_account_login_jiyan";
        }
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, layoutName), null);
        DodSdkUtils.setFragemntType(true);
        // The portrait and landscape themes are applied before openLoginActivity() so the
        // authorisation page opens already styled.
        if (!TextUtils.isEmpty(DodCoreConfig.FlashAppId)) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(
                    ConfigUtils.getCJSConfig(mContext),
                    ConfigUtils.getCJSLandscapeUiConfig(mContext));
        }
        // The JY path takes precedence over the flash path. With neither app id set, or neither
        // SDK initialised, the user goes straight to account login.
        if (!TextUtils.isEmpty(DodCoreConfig.JYAppId) && DodXWSDKHelper.getInstance().getJYInitStatus()) {
            // 初始化极验SDK成功后调起拉起极验闪验登录页面
            initJYLoginView();
        } else if (!TextUtils.isEmpty(DodCoreConfig.FlashAppId) && DodCoreConfig.FlashLoginInit) {
            openLoginActivity();
        } else {
            AccountLogin();
        }
        return mView;
    }

    /**
     * Views must be bound before updateJYTheme and updateJYAgreementText run, since both
     * dereference these fields without null checks.
     */
    private void initJYLoginView() {
        mJiyanCardLl = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_card_ll"));
        mJiyanHeaderRl = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_header_rl"));
        mJiyanCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_close_btn"));
        mJiyanPhoneTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_phone_tv"));
        mJiyanLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_login_btn"));
        mJiyanOtherLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_other_login_btn"));
        mJiyanAgreementCb = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_agreement_cb"));
        mJiyanAgreementTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_jiyan_agreement_tv"));

        // The masked number comes from the JY SDK's cached auth state. When it is empty, the
        // layout's own text is left in place.
        String securityPhone = GlobalAuthInfo.getSecurityPhone();
        Log.d(TAG, "securityPhone :" + securityPhone);
        if (!TextUtils.isEmpty(securityPhone)) {
            mJiyanPhoneTv.setText(securityPhone);
        }
        // Must be set before updateJYAgreementText, which reads its name and url.
        mCarrierAgreement = getCarrierAgreement(NetworkInfo.getOperatorType());
        // 自定义主题颜色
        updateJYTheme();
        // 设置协议文本
        updateJYAgreementText();
        mJiyanCloseBtn.setOnClickListener(this);
        mJiyanLoginBtn.setOnClickListener(this);
        mJiyanOtherLoginBtn.setOnClickListener(this);
    }

    /**
     * The card background is applied only when the lookup returns a non-zero id. The button,
     * checkbox and text resources are applied unconditionally.
     */
    private void updateJYTheme() {
        int imgId = ResourceUtils.getDrawableId(mContext,
                UIResourcesUtils.getSYResId(UIResourcesUtils.ResourceType.SY_BANNER_DM));
        if (imgId != 0) {
            mJiyanCardLl.setBackground(mContext.getDrawable(imgId));
        }
        int btnBgResId = UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG);
        mJiyanLoginBtn.setBackground(mContext.getDrawable(btnBgResId));
        int otherLoginBtnBg = UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND);
        mJiyanOtherLoginBtn.setBackground(mContext.getDrawable(otherLoginBtnBg));
        int otherLoginBtnTextColorId = UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR);
        mJiyanOtherLoginBtn.setTextColor(mContext.getResources().getColor(otherLoginBtnTextColorId));
        int cbResId = UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CHECK_BOX_STYLE);
        mJiyanAgreementCb.setButtonDrawable(mContext.getResources().getDrawable(cbResId));
        mJiyanAgreementTv.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "color888888")));
    }

    /**
     * The operator's term name comes first, after the 3-character prefix "同意《". For a 10-character
     * name the carrier span covers indices 3 to 13. The two fixed agreement names are located by
     * indexOf in the same string.
     */
    private void updateJYAgreementText() {
        String agreementText = "同意《" + mCarrierAgreement.name + "》和《用户协议》、《隐私协议》并授权获得本机号码";
        SpannableString spannable = new SpannableString(agreementText);
        int privacyResId = UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.APP_PRIVACY_COLOR);
        int privacyColor = mContext.getResources().getColor(privacyResId);
        // Each span is positioned by indexOf on the finished string, so the order of these three
        // calls does not affect where the links land.
        setCarrierAgreementSpan(spannable, agreementText, mCarrierAgreement.name,
                privacyColor, mCarrierAgreement.url);
        setAgreementSpan(spannable, agreementText, "用户协议", privacyColor,
                DodXieyiFragment.XieYiType.yongHuXieYiType);
        setAgreementSpan(spannable, agreementText, "隐私协议", privacyColor,
                DodXieyiFragment.XieYiType.yinsiZhengCeType);
        // LinkMovementMethod is required for ClickableSpan.onClick to receive taps. Without it the
        // colored text is not clickable.
        mJiyanAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        mJiyanAgreementTv.setHighlightColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "translucent")));//设置点击后的颜色为透明
        mJiyanAgreementTv.setText(spannable);
    }

    /**
     * Compares by identity against the three known operators. Any other value, including an
     * unknown operator, gets the CMCC pair.
     */
    private CarrierAgreement getCarrierAgreement(OperatorType operatorType) {
        if (operatorType == OperatorType.CMCC) {
            return new CarrierAgreement(CMCC_AGREEMENT_NAME, CMCC_AGREEMENT_URL);
        }

        if (operatorType == OperatorType.CUCC) {
            return new CarrierAgreement(CUCC_AGREEMENT_NAME, CUCC_AGREEMENT_URL);
        }

        if (operatorType == OperatorType.CTCC) {
            return new CarrierAgreement(CTCC_AGREEMENT_NAME, CTCC_AGREEMENT_URL);
        }

        return new CarrierAgreement(CMCC_AGREEMENT_NAME, CMCC_AGREEMENT_URL);
    }

    /**
     * Spans the first occurrence of key only. If key is absent the text is left unlinked.
     * EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
     */
    private void setCarrierAgreementSpan(SpannableString spanString, String text, String key,
                                         final int color, final String agreementUrl) {
        int index = text.indexOf(key);
        if (index < 0) {
            return;
        }

        int end = index + key.length();
        // The color is fixed and the underline removed, so the link differs from plain text only
        // by color.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCarrierAgreement(agreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same positioning rules as setCarrierAgreementSpan, but the tap opens a built-in agreement
     * type instead of a URL.
     */
    private void setAgreementSpan(SpannableString spanString, String text, String key,
                                  final int color, final DodXieyiFragment.XieYiType type) {
        int index = text.indexOf(key);
        if (index < 0) {
            return;
        }

        int end = index + key.length();
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreement(type);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Both agreement openers reuse DodXieyiFragment.newInstance(). They mark it as pushed from
     * this view, so it knows where to return, and show it in rl_login_root under its class name.
     */
    private void openCarrierAgreement(String agreementUrl) {
        DodXieyiFragment dodXieyiFragment = DodXieyiFragment.newInstance();
        dodXieyiFragment.SetPushType(DodXieyiFragment.PushType.syLoginViewPushType);
        dodXieyiFragment.SetShowUrl(agreementUrl);
        DodSdkUtils.showFragment(dodXieyiFragment, getFragmentManager(),
                DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    private void openAgreement(DodXieyiFragment.XieYiType type) {
        DodXieyiFragment dodXieyiFragment = DodXieyiFragment.newInstance();
        dodXieyiFragment.SetPushType(DodXieyiFragment.PushType.syLoginViewPushType);
        dodXieyiFragment.SetShowType(type);
        DodSdkUtils.showFragment(dodXieyiFragment, getFragmentManager(),
                DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    /**
     * The agreement box must be ticked before anything else. The throttle then drops repeat taps:
     * with the last accepted tap at 10000 ms, a tap at 11500 (1500 < 2000) is ignored and one at
     * 12100 is accepted. Math.abs also rejects taps when the clock has moved back by less than
     * 2000 ms.
     */
    private void startJYLogin() {
        if (!mJiyanAgreementCb.isChecked()) {
            ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - loginClickTime) < BLANK_TIME) {
            return;
        }
        loginClickTime = currentTime;

        DodSdkUtils.showProgressDialog(this, false);
        AuthHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T data, JiYanException e) {
                // Hidden first in the callback, so the dialog is cleared on the error,
                // empty-result and success paths alike.
                DodSdkUtils.hideProgressDialog(DodSYLoginFragment.this);
                // Any SDK error falls back to account login instead of retrying.
                if (e != null) {
                    Log.e(TAG, e.getDetail());
                    AccountLogin();
                } else {
                    // The result is read via String.valueOf. A null or empty result is treated
                    // like an error and sends the user to account login.
                    String phone = data == null ? "" : String.valueOf(data);
                    if (TextUtils.isEmpty(phone)) {
                        AccountLogin();
                        return;
                    }
                    // Any existing session is logged out before the new mobile login starts.
                    if (DodUserManager.getInstance().isLogined()) {
                        DodUserManager.getInstance().logout();
                    }
                    OperatorType operatorType = NetworkInfo.getOperatorType();
                    String operatorName = OperatorType.getString(operatorType);
                    String version = AuthHelper.getSDKVersion();
                    // Only the CTCC operator sends an auth code. Every other operator passes the
                    // empty string.
                    String authCode = "";
                    if (operatorType == OperatorType.CTCC) {
                        authCode = GlobalAuthInfo.getAuthCode();
                    }
                    DodUserManager.getInstance().mobileJYLogin(phone, operatorName, authCode, version);
                }
            }
        });
    }

    /**
     * With isAccountCenterPush set, control goes back to the account centre. Otherwise a logged-in
     * user who still needs real-name setup gets the online-time tips, any other logged-in user is
     * logged out with a toast, and a guest has the login cancelled, the last two then finishing.
     */
    private void closeJYLoginView(){
        boolean isLogin = DodUserManager.getInstance().isLogined();
        boolean isNeedSetReal = DodUserManager.getInstance().getNeedSetReal();
        if (isAccountCenterPush) {
            DodAccountCenterFragment dodAccountCenterFragment = DodAccountCenterFragment.newInstance();
            DodSdkUtils.removeToFragment(dodSYFragment,
                    dodAccountCenterFragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            if (isLogin && isNeedSetReal) {
                DodUserManager.getInstance().onLineTimeTips(true);
            } else {
                if (isLogin) {
                    DodUserManager.getInstance().logout();
                    String outStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(outStr, Toast.LENGTH_LONG);
                    finish();
                } else {
                    DodUserManager.getInstance().cancelLogin();
                    finish();
                }
            }

        }
    }

    /**
     * The shared fallback for every failed or skipped one-tap path. It reports the click event,
     * then replaces this fragment with DodMobileLoginFragment in rl_login_root.
     */
    private void AccountLogin() {
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_click");
        DodSdkUtils.removeToFragment(DodSYLoginFragment.this, DodMobileLoginFragment.newInstance(),
                getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    /**
     * These fields are bound only by initJYLoginView, so on other paths they stay null and no
     * branch matches.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mJiyanCloseBtn) {
            closeJYLoginView();
        } else if (view == mJiyanLoginBtn) {
            startJYLogin();
        } else if (view == mJiyanOtherLoginBtn) {
            AccountLogin();
        }
    }

    /**
     * An immutable name/URL pair held in mCarrierAgreement for the agreement line.
     */
    private static class CarrierAgreement {

        private final String name;

        private final String url;

        private CarrierAgreement(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    /**
     * The first listener reports whether the authorisation page opened. The second receives the
     * user's action on that page. Both run inside OneKeyLoginManager's callbacks, not on this
     * fragment's own click handling.
     */
    private void openLoginActivity() {
        Log.d(TAG, "openLoginActivity: ");
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {

            @Override
            public void getOpenLoginAuthStatus(int code, String msg) {
                // Code 1000 only logs and reports an event. Any other code means the page is not
                // in use, so the user is sent to account login.
                if (1000 == code) {
                    DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_authorization_succ");
                    Log.e(TAG, "1拉起授权页成功： _code==" + code + "   _result==" + msg);
                } else {
                    Log.e(TAG, "1拉起授权页失败： _code==" + code + "   _result==" + msg);
                    AccountLogin();
                }
            }
        },
                new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        // Code 1011 runs the same close decision as closeJYLoginView.
                        if (1011 == code) {
                            Log.e(TAG, "1用户点击授权页返回： _code==" + code + "   _result==" + result);
                            boolean isLogin = DodUserManager.getInstance().isLogined();
                            boolean isNeedSetReal = DodUserManager.getInstance().getNeedSetReal();
                            if (isAccountCenterPush) {
                                DodAccountCenterFragment dodAccountCenterFragment = DodAccountCenterFragment.newInstance();
                                DodSdkUtils.removeToFragment(dodSYFragment,
                                        dodAccountCenterFragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
                            } else {
                                if (isLogin && isNeedSetReal) {
                                    DodUserManager.getInstance().onLineTimeTips(true);
                                } else {
                                    if (isLogin) {
                                        DodUserManager.getInstance().logout();
                                        String outStr = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                                        ToastUtil.getInstance(mContext).showLoginSuccessToast(outStr, Toast.LENGTH_LONG);
                                        finish();
                                    } else {
                                        DodUserManager.getInstance().cancelLogin();
                                        finish();
                                    }
                                }
                            }
                        } else if (1000 == code) {
                            // Code 1000 carries a JSON result. Any existing session is logged out
                            // first, then the token is passed to mobileFlashLogin.
                            Log.e(TAG, "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                            if(DodUserManager.getInstance().isLogined()) {
                                DodUserManager.getInstance().logout();
                            }
                            String token = "";
                            // A parse failure leaves token as the empty string set above, and it
                            // is still passed to mobileFlashLogin.
                            try {
                                JSONObject jo = new JSONObject(result);
                                token = jo.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DodUserManager.getInstance().mobileFlashLogin(token);
                        } else {
                            // All other codes are only logged. The authorisation page and this
                            // fragment are left as they are.
                            Log.e(TAG, "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                        }
                    }
                });
    }
}
