/*
 * Runs a phone-number and verification-code login screen, with guest, account-password, WeChat and
 * Douyin entries beside it, and every login entry is gated on the agreement checkbox. init binds
 * views by resource name, themes them through UIResourcesUtils and attaches text watchers in which
 * only a six-character code turns the login button on; initView then hides entries according to
 * DodCoreConfig switches. onClick sends each tap either to DodUserManager calls (mobileLoginCheck,
 * mobileVerifyCode, guestLogin, logout, cancelLogin) or to fragment transitions. A CountDownTimer,
 * started through setData, locks the get-code button for the seconds DodUserManager reports, and
 * reCountButtonOk cancels it and restores the button. One shared, retained instance is handed out
 * by newInstance, so fields such as mOldStr and mLoginType persist between showings.
 */
package com.galrodex.dodsdk.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DodMobileLoginFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK1";
    /**
     * Holds the shared instance; once created it is returned by every later newInstance call, so
     * field state carries over between uses of the screen.
     */
    private static DodMobileLoginFragment mobileLoginFragment;
    private View mBackBtn;
    private TextView mGetVerifyCodeBtn;
    private EditText mVerifyCodeEdit;
    private View mMeetProblemsBtn;
    private Button mLoginBtn;
    private EditText mMobileEdt;
    private CheckBox mAgreementCheckBox;
    private TextView mAgreementXieYiTv;
    private TextView mAgreementYinSiTv;
    private TextView mMobileLengthTipsTv;
    private TextView mVerifyCodeTv;
    /**
     * Set by setData; a true value also starts the resend countdown.
     */
    private boolean IsCountDownTime;

    /**
     * Writes a static flag, so the value is shared class-wide rather than stored per instance.
     */
    public void setAccountCenterPush(boolean isAccountCenterPush) {
        DodMobileLoginFragment.isAccountCenterPush = isAccountCenterPush;
    }

    private static boolean isAccountCenterPush = false;

    /**
     * Lazily creates the instance on the first call and returns that same object on every call
     * after.
     */
    public static DodMobileLoginFragment newInstance() {
        if (mobileLoginFragment == null){
            mobileLoginFragment = new DodMobileLoginFragment();
        }
        return mobileLoginFragment;
    }

    /**
     * Assigned only in createCountDownTimer and cancelled in reCountButtonOk; it keeps the
     * reference after cancel.
     */
    private CountDownTimer mCountDownTimer;
    private LinearLayout mGuestLoginBtn;
    /**
     * When non-empty, this text takes priority over the first remembered account when init fills
     * the phone field, and it is reapplied whenever the fragment is unhidden.
     */
    public String mOldStr;
    private LinearLayout mAccountLoginBtn;
    private LinearLayout mWxLoginBtn;
    private LinearLayout mDyLoginBtn;
    private ImageView mGuestLoginIcon;
    private ImageView mAccountLoginIcon;
    private View mVerifyCodeImg;
    private View mMobileImg;

    /**
     * Needs the view from onCreateView: before that mGetVerifyCodeBtn is null, the first button
     * call inside createCountDownTimer throws, and the catch there only prints the exception.
     */
    public void setData(boolean IsCountDownTime) {
        this.IsCountDownTime = IsCountDownTime;
        if (IsCountDownTime){
            createCountDownTimer();
        }
    }

    /**
     * Read by the back-button branch: "ShanYan" or the default "NoSyLogin" cancels the login, and
     * any other value takes the logout-or-cancel path.
     */
    public void setLoginType(String mLoginType) {
        this.mLoginType = mLoginType;
        Log.d(TAG, "setLoginType: "+mLoginType);
    }

    public String mLoginType = "NoSyLogin";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when a hide/show transaction makes the fragment visible again; the checkbox is
        // resynced from the agreement value stored through setagreeXie.
        if (!hidden) {
            // Fragment 显示后的逻辑
            mAgreementCheckBox.setChecked(DodUserManager.getInstance().getagreeValue());

            // Repeats the phone-type account setup from onCreate, because onCreate does not run
            // again when this retained instance is only hidden and shown.
            initAutoCompleteAccounts(TYPE_AUTO_PHONE);

            if (mMobileEdt != null && mOldStr != null) {
                mMobileEdt.setText(mOldStr);
                // Puts the cursor after the restored text instead of at position zero.
                mMobileEdt.setSelection(mOldStr.length());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is kept across activity recreation, so onCreate and its setup are
        // not repeated then.
        setRetainInstance(true);

        // Called before onCreateView, ahead of init reading mAccount_pwd to prefill the phone
        // field.
        initAutoCompleteAccounts(TYPE_AUTO_PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout-root's layout_* attributes are not resolved
        // against a container; the fragment manager attaches the view.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_layout"), null);
        init();

        // Analytics event reported each time the view is created.
        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_pull_up_succ");//埋点，手机号登录页面被拉起成功

        // Puts the get-code button in its idle state for the new view and cancels any timer left
        // over from an earlier one.
        reCountButtonOk();

        return mView;
    }

    private void init() {
        // IDs are looked up by resource name through ResourceUtils rather than through generated R
        // constants.
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));

        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN)));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "back_button"));
        mBackBtn.setOnClickListener(this);

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_login_btn"));
        mLoginBtn.setOnClickListener(this);

        mMobileEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mMobileLengthTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_tips_tv"));
        mGuestLoginBtn = mView.findViewById(ResourceUtils.getId(mContext,"dod_guest_login_ll"));
        mGuestLoginBtn.setOnClickListener(this);
        mAccountLoginBtn = mView.findViewById(ResourceUtils.getId(mContext,"dod_account_login_ll"));
        mAccountLoginBtn.setOnClickListener(this);

        mWxLoginBtn = mView.findViewById(ResourceUtils.getId(mContext,"dod_wx_login_ll"));
        mWxLoginBtn.setOnClickListener(this);

        mDyLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_dy_login_ll"));
        mDyLoginBtn.setOnClickListener(this);

        mAgreementCheckBox = mView.findViewById(ResourceUtils.getId(mContext, "dod_agreement_check_box"));
        mAgreementCheckBox.setOnClickListener(this);
        mAgreementCheckBox.setButtonDrawable(mContext.getResources().getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CHECK_BOX_STYLE)));
        mAgreementXieYiTv = mView.findViewById(ResourceUtils.getId(mContext, "xieyi_tv"));
        mAgreementXieYiTv.setOnClickListener(this);
        mAgreementYinSiTv = mView.findViewById(ResourceUtils.getId(mContext, "yinsi_tv"));
        mAgreementYinSiTv.setOnClickListener(this);

        mMobileImg = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_icon_img"));
        mMobileImg.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.MOBILE_VIEW)));
        mVerifyCodeImg = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_code_icon_img"));
        mVerifyCodeImg.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.VERIFY_CODE_VIEW)));

        // Uses the same ID as mGetVerifyCodeBtn, so both fields refer to the same TextView and
        // color calls on either affect one view.
        mVerifyCodeTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mVerifyCodeTv.setTextColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR));

        mAgreementXieYiTv.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mAgreementYinSiTv.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

        mGuestLoginIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_guest_login_img"));
        mGuestLoginIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.LOGIN_GUEST_ICON)));

        mAccountLoginIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_login_img"));
        mAccountLoginIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.LOGIN_ACCOUNT_ICON)));

        Log.d(TAG, "Has_SYCLose_Btn: " + Constants.Hidden_Close_Btn);
        // INVISIBLE hides the back button but keeps its space in the layout, so the header does
        // not shift.
        if (Constants.Hidden_Close_Btn) {
            mBackBtn.setVisibility(View.INVISIBLE);
        } else {
            mBackBtn.setVisibility(View.VISIBLE);
        }

        // The phone watcher only refreshes the tip and can turn the login button off; only the
        // code watcher below turns it on.
        mMobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mVerifyCodeEdit is assigned further down, but the first text change here comes
                // from setText after that assignment, so it is non-null when read.
                if (!TextUtils.isEmpty(mMobileEdt.getText()) && !TextUtils.isEmpty(mVerifyCodeEdit.getText())) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Any length other than 11, empty included, shows the length tip; for example
                // "138" shows it and "13800000000" hides it.
                if (mMobileEdt.getText().length() != 11) {
                    mMobileLengthTipsTv.setVisibility(View.VISIBLE);
                } else {
                    mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                }

                // Disables the button when the phone is empty or the code is not exactly six
                // characters; with phone "138" and code "123456" nothing changes here and the
                // button stays enabled.
                if (TextUtils.isEmpty(mMobileEdt.getText()) || mVerifyCodeEdit.getText().toString().length() != 6) {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_verify_code_edt"));
        // The code watcher decides enabling from the code length alone, without checking the phone
        // field; onClick rechecks the phone before submitting.
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mMobileEdt.getText())) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Typing "12345" keeps the button disabled; the sixth character enables it, and
                // deleting one disables it again.
                if (edit.toString().length() == 6) {
                    mLoginBtn.setEnabled(true);
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                } else {
                    mLoginBtn.setEnabled(false);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });

        // Turns off framework state saving for both fields, so a recreated view gets the text
        // chosen below rather than restored text.
        mMobileEdt.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);

        // Prefill order: mOldStr if non-empty, otherwise the phone part of the first remembered
        // account, otherwise nothing.
        if(mOldStr!=null && !mOldStr.isEmpty()) {
            mMobileEdt.setText(mOldStr);
            mMobileEdt.setSelection(mOldStr.length());
        }else {
            if (mAccount_pwd != null && mAccount_pwd.size() > 0) {
                // Each remembered entry holds the phone before mFenge; String.split treats mFenge
                // as a regular expression.
                String[] strings = mAccount_pwd.get(0).split(mFenge);
                // split gives an empty array only when the entry is made entirely of separators,
                // so this guard covers that case.
                if (strings.length > 0) {
                    mMobileEdt.setText(strings[0]);
                    mMobileEdt.setSelection(strings[0].length());
                }
            }
        }

        /**
         * 弹出数字键盘
         */
        mMobileEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Visibility switches are applied last, after all views are bound.
        initView();
    }

    private void initView() {

        // Only the Douyin entry is set both ways; the WeChat and guest entries are only hidden, so
        // when their switch is on they keep the layout's default visibility.
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }

        if (!DodCoreConfig.WxLogin){
            mWxLoginBtn.setVisibility(View.GONE);
        }

        if (!DodCoreConfig.LoginTypeGuest){
            mGuestLoginBtn.setVisibility(View.GONE);
        }

        if (DodCoreConfig.DyLogin){
            mDyLoginBtn.setVisibility(View.VISIBLE);
        }else {
            mDyLoginBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 倒计时
     */
    private void createCountDownTimer() {
        try {
            // Remaining wait in seconds, converted below to a timer of countTime*1000 ms that
            // ticks once per second.
            final int countTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
            // Execution continues past this block: with countTime 0 or less the timer below has no
            // duration, so CountDownTimer.start calls onFinish at once, which runs reCountButtonOk
            // and re-enables the button.
            if (countTime <= 0) {
                mGetVerifyCodeBtn.setEnabled(true);
                mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                mCountDownTimer = null;
            }

            mGetVerifyCodeBtn.setEnabled(false);
            // For example, countTime 60 gives a 60000 ms timer with about sixty one-second ticks.
            mCountDownTimer = new CountDownTimer(countTime * 1000, 1 * 1000) {

                @Override
                public void onTick(long retainTime) {
                    if (mGetVerifyCodeBtn != null) {
                        // Integer division truncates, so 59500 ms left shows 59 followed by the
                        // countdown suffix string.
                        mGetVerifyCodeBtn.setText((int) (retainTime/1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                    }

                    // Each tick re-reads the remaining time, so if DodUserManager drops it to zero
                    // the button resets early and reCountButtonOk cancels this timer.
                    final int countTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
                    if (countTime <= 0) {
                        reCountButtonOk();
                    }
                }

                @Override
                public void onFinish() {
                    reCountButtonOk();
                }
            };
            mCountDownTimer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Time of the last accepted get-code tap; zero means none yet, so the first tap always passes
     * the check.
     */
    private long getCodeClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted get-code taps.
     */
    private final int BLANK_TIME = 2000;
    @Override
    public void onClick(View v) {
        // Base-class click handling runs first, before the dispatch on the tapped view.
        super.onClick(v);
        if (v == mBackBtn) {
            // Clears the countdown and closes the code fragment before choosing how to leave.
            reCountButtonOk();
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            boolean isLogin = DodUserManager.getInstance().isLogined();
            boolean needSetRealName = DodUserManager.getInstance().getNeedSetReal();
            DodUserManager.getInstance().hasOnlineTime();

            // Logged in but needing real-name setup shows the online-time tips and does not call
            // finish; any other case ends with finish.
            if (isLogin && needSetRealName) {
                DodUserManager.getInstance().onLineTimeTips(true);
            } else if (mLoginType.equals("ShanYan") || mLoginType.equals("NoSyLogin")) {
                DodUserManager.getInstance().cancelLogin();
                finish();
            } else {
                if (isLogin) {
                    DodUserManager.getInstance().logout();
                    String logoutTips = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(logoutTips, Toast.LENGTH_LONG);
                    finish();
                } else {
                    DodUserManager.getInstance().cancelLogin();
                    finish();
                }
            }
        } else if (v == mGetVerifyCodeBtn) { //获取验证码
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_verify_code_click");//获取验证码被点击
            // Only accepted taps update the timestamp: taps at 10000 and 11500 ms are 1500 apart
            // and the second is ignored, while one at 12500 ms passes. Math.abs also treats a
            // clock moved backwards by its magnitude.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME ) {
                DodSdkLogger.d("dodsdk","avoid double click!");
                return;
            } else {
                getCodeClickTime = System.currentTimeMillis();
            }

            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the window token of the activity's decor view.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

            String phoneNum = mMobileEdt.getText().toString();
            // A valid number is stored and then checked through mobileLoginCheck; this handler
            // does not start the countdown, which starts only through setData(true).
            if (phoneNum.length() > 0 && DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
                DodUserManager.getInstance().mobileLoginCheck();
                DodSdkUtils.hideProgressDialog(this);
            } else if (phoneNum.length() == 0){
                mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }else{
               ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mLoginBtn) {
            // Every login entry (code, guest, account, WeChat, Douyin) returns here with a toast
            // until the agreement box is checked.
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            String phoneNum = mMobileEdt.getText().toString();
            // The phone is stored before the emptiness check, so an empty string is stored too.
            DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            String verifyCode = mVerifyCodeEdit.getText().toString();
            // Only an empty code is rejected here; the six-character rule exists only in the
            // watcher that enables the button.
            if (verifyCode.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }
            boolean isLogin = DodUserManager.getInstance().isLogined();
            // Any existing session is logged out before the code is submitted for a new login.
            if (isLogin) {
                DodUserManager.getInstance().logout();
            }

            DodUserManager.getInstance().mobileVerifyCode(verifyCode);
            DodSdkUtils.showProgressDialog(this, false);
        } else if(v == mGuestLoginBtn){//游客登录
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_guest_login_click");//游客登录被点击

            // The same logout-first step as code login, then the guest login request.
            boolean isLogin = DodUserManager.getInstance().isLogined();
            if(isLogin){
                DodUserManager.getInstance().logout();
            }
            DodUserManager.getInstance().guestLogin();
            DodSdkUtils.showProgressDialog(this, false);
        }else if(v == mAccountLoginBtn){//账号登录
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            // Closes the code fragment before replacing this screen with the password fragment in
            // the rl_login_root container.
            if(DodMobileCodeFragment.newInstance()!=null){
                DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(),getFragmentManager());
            }

            DodSdkUtils.removeToFragment(this,DodMobileVerifyPwdFragment.newInstance(),getFragmentManager()
                    ,DodMobileVerifyPwdFragment.class.getName(),ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mMeetProblemsBtn) {
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }else if(v == mAgreementCheckBox){//同意协议check box
            // Stores the checkbox state through DodUserManager; onHiddenChanged reads it back with
            // getagreeValue.
            DodUserManager.getInstance().setagreeXie(mAgreementCheckBox.isChecked());

        }else if(v == mAgreementXieYiTv){//协议
            // Both agreement links use the instance from DodXieyiFragment.newInstance and differ
            // only in the show type set below.
            DodXieyiFragment dodXieyiFragment = DodXieyiFragment.newInstance();
            dodXieyiFragment.setAccountCenterPush(false);

            dodXieyiFragment.SetPushType(DodXieyiFragment.PushType.loginViewPushType);
            dodXieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(dodXieyiFragment, getFragmentManager() ,DodXieyiFragment.class.getName()
                    ,ResourceUtils.getId(mContext, "rl_login_root"));

        }else if(v == mAgreementYinSiTv){//隐私
            DodXieyiFragment dodXieyiFragment = DodXieyiFragment.newInstance();
            dodXieyiFragment.setAccountCenterPush(false);

            dodXieyiFragment.SetPushType(DodXieyiFragment.PushType.loginViewPushType);
            dodXieyiFragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(dodXieyiFragment, getFragmentManager() ,DodXieyiFragment.class.getName()
                    ,ResourceUtils.getId(mContext, "rl_login_root"));

        }else if(v == mWxLoginBtn){
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            wxLogin();//微信登录
        }else if(v == mDyLoginBtn){
            if(!mAgreementCheckBox.isChecked()){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_dameng_xieyi_text_tips"));
                return;
            }
            dyLogin();//抖音登录
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reCountButtonOk();
    }

    /**
     * Does nothing before a view exists; otherwise it cancels any timer and puts the button back
     * to its enabled "get code" state, and calling it twice is harmless.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if(mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        }
    }

    /**
     * Makes the field focusable and focused, then toggles the soft keyboard, which shows it if
     * hidden or hides it if shown.
     */
    private void setFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 微信登录
     */
    private void wxLogin(){
        // Creates the WeChat API with signature checking on and registers the app ID before any
        // request is made.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID, true);
        //将应用的appid注册到微信
        mWxApi.registerApp(Constants.WX_APP_ID);

        // Without WeChat installed, a short toast is shown and no request is sent.
        if (!mWxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; WeChat returns the state value unchanged with the
        // response, so the handler can tell which request it answers.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        // sendReq only launches WeChat; the authorization result comes back asynchronously through
        // the WeChat SDK, not from this method.
        mWxApi.sendReq(req);

        DodSdkLogger.d("dodsdk","wxLogin end");
    }

    /**
     * 抖音登录
     */
    private Boolean dyLogin(){
        // Built from the activity cached in DodCache rather than from this fragment's context.
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((DodCache.getInstance().getApplicationActivity()));
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        // Names the activity that Douyin returns the authorization result to.
        request.callerLocalEntry = "com.galrodex.dodsdk.view.activity.DodDouYinEntryActivity";
        // Returns the value from authorize, which onClick does not read.
        return douYinOpenApi.authorize(request);
    }

}
