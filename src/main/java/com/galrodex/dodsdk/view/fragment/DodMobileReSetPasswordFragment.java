/*
 * Drives a password-reset screen that works through a mobile number: the user enters the number,
 * asks for an SMS code, then types the six-digit code and a new password twice. Four TextWatchers
 * each maintain one boolean (mobileValid, verifyCodeValid, pwdLengthValid, pwdMatched) and then
 * call CheckEdit, which enables the submit button only while all four are true. onClick handles
 * every button: the code button sends the SMS request, and the submit button re-checks the inputs
 * before handing the number and code to DodUserManager for a token. A CountDownTimer started
 * through setData locks the code button during the resend wait, and reCountButtonOk unlocks it.
 * newInstance hands out one shared instance that is retained across configuration changes, so
 * field values outlive any single view.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodMobileReSetPasswordFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    private boolean IsCountDownTime;
    private TextView mTipsText;
    private EditText mPwdEdt;
    private EditText mPwdConfirmEdt;
    private EditText mVerifyCodeEdit;
    private EditText mMobileEdt;
    private TextView mPwd_lenght_error;
    private TextView mPwd_different_tip;
    private TextView mGetVerifyCodeBtn;
    private TextView mMobileLengthTipsTv;
    private Button mLoginBtn;

    private View mBackBtn; // 返回按钮

    private View mMeetProblemsBtn;  // 遇到问题按钮

    /**
     * These flags are static, so they are shared by every instance and read by the back button to
     * pick where to return. Nothing in this class clears them; they stay set until a setter
     * changes them.
     */
    private static boolean isAccountCenterPush = false; // 是否从账号中心跳转过来
    private static boolean isLoginAccountPush = false; // 是否从账号登录跳转过来
    private static boolean mShowBack = false;

    // 点击获取验证码限制
    private long getCodeClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted clicks on the code button.
     */
    private final int BLANK_TIME = 2000;

    /**
     * One flag per input, each written only by that input's TextWatcher. CheckEdit needs all four
     * to be true.
     */
    private boolean pwdMatched;
    private boolean pwdLengthValid;
    private boolean verifyCodeValid;
    private boolean mobileValid;

    private CountDownTimer mCountDownTimer;

    private ImageView mResetConfirmIcon;
    private ImageView mResetPhoneIcon;
    private ImageView mResetPwdIcon;
    private ImageView mResetVerifyCodeIcon;

    /**
     * Cached instance that newInstance returns on every call after the first.
     */
    private static DodMobileReSetPasswordFragment dodMobileReSetPasswordFragment = null;

    public static DodMobileReSetPasswordFragment newInstance() {
        if (dodMobileReSetPasswordFragment == null)
            dodMobileReSetPasswordFragment = new DodMobileReSetPasswordFragment();
        return dodMobileReSetPasswordFragment;
    }

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    public void setLoginAccountPush(boolean loginAccountPush) {
        isLoginAccountPush = loginAccountPush;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance alive across configuration changes, which fits the shared instance
        // handed out by newInstance.
        setRetainInstance(true);
    }

    /**
     * createCountDownTimer writes to mGetVerifyCodeBtn directly, so call this only after
     * onCreateView has run init. onCreateView also calls reCountButtonOk, which cancels any
     * running timer.
     */
    public void setData(boolean IsCountDownTime){
        this.IsCountDownTime = IsCountDownTime;
        if (IsCountDownTime){
            createCountDownTimer();
        }
    }

    public void setShowBack(boolean isShow) {
        mShowBack = isShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is looked up by its resource name through ResourceUtils, not through a
        // generated R id.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_forget_password_layout"), null);

        init();
        // Runs after init, so the code button exists; it resets the button's label and cancels any
        // timer left over from an earlier view.
        reCountButtonOk();

        return mView;
    }

    private void init() {

        // A retained instance can still hold flags from a previous view, so they are cleared here
        // to match the new, empty fields.
        mobileValid = false;
        verifyCodeValid = false;
        pwdMatched = false;
        pwdLengthValid = false;

        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN)));
        mMeetProblemsBtn.setOnClickListener(this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_Back_rl"));
        mBackBtn.setOnClickListener(this);

        mMobileEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mMobileEdt.setInputType(InputType.TYPE_CLASS_TEXT);

        mPwdEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_edt"));
        mPwdConfirmEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_confirm_edt"));

        // Masked text input.
        mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdConfirmEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 为了防止点击隐藏，短信
        mPwdEdt.setSaveEnabled(false);
        mPwdConfirmEdt.setSaveEnabled(false);

        mResetPhoneIcon = mView.findViewById(ResourceUtils.getId(mContext,"dod_reset_pwd_mobile_icon"));
        mResetPhoneIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.MOBILE_VIEW)));

        mResetPwdIcon = mView.findViewById(ResourceUtils.getId(mContext,"dod_reset_pwd_icon"));
        mResetPwdIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.PASSWORD_VIEW)));

        mResetConfirmIcon = mView.findViewById(ResourceUtils.getId(mContext,"dod_reset_pwd_again_icon"));
        mResetConfirmIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.PASSWORD_VIEW)));

        mResetVerifyCodeIcon = mView.findViewById(ResourceUtils.getId(mContext,"dod_reset_pwd_verify_icon"));
        mResetVerifyCodeIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.VERIFY_CODE_VIEW)));

        mPwd_different_tip = mView.findViewById(ResourceUtils.getId(mContext,"dod_pwd_different_tip"));
        mMobileLengthTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_error_tips_tv"));

        mMobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the length is checked here, and it must be exactly 11 characters. For
                // example, a 10-character entry shows the tip and clears mobileValid. The full
                // number check runs later in onClick.
                if (mMobileEdt.getText().length() != 11) {
                    mMobileLengthTipsTv.setVisibility(View.VISIBLE);
                    mobileValid = false;
                } else {
                    mMobileLengthTipsTv.setVisibility(View.INVISIBLE);
                    mobileValid = true;
                }
                CheckEdit();
            }
        });

        mPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String psw = editable.toString();
                // The length is valid from 6 to 20 inclusive: 5 characters shows the error, while
                // 6 and 20 pass.
                if (psw.length() < 6 || psw.length() > 20) {
                    mPwd_lenght_error.setVisibility(View.VISIBLE);
                    pwdLengthValid = false;
                } else {
                    mPwd_lenght_error.setVisibility(View.INVISIBLE);
                    pwdLengthValid = true;
                }

                String psw_again = mPwdConfirmEdt.getText().toString();
                // Editing the first password also recomputes the match, so changing it after the
                // confirmation is filled updates the mismatch tip. This side compares the texts
                // without checking the confirmation's length.
                if (psw.equals(psw_again)) {
                    pwdMatched = true;
                    mPwd_different_tip.setVisibility(View.INVISIBLE);
                } else {
                    pwdMatched = false;
                    mPwd_different_tip.setVisibility(View.VISIBLE);
                }

                CheckEdit();
            }
        });

        mPwdConfirmEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String psw_confirm = editable.toString();
                // The confirmation counts as matching only if its own length is also in the 6 to
                // 20 range. A 5-character confirmation equal to the password still leaves
                // pwdMatched false.
                if (psw_confirm.length() >= 6 && psw_confirm.length() <= 20){
                    String psw = mPwdEdt.getText().toString();
                    if (psw_confirm.equals(psw)) {
                        pwdMatched = true;
                        mPwd_different_tip.setVisibility(View.INVISIBLE);
                    } else {
                        pwdMatched = false;
                        mPwd_different_tip.setVisibility(View.VISIBLE);
                    }
                }else{
                    pwdMatched = false;
                    mPwd_different_tip.setVisibility(View.VISIBLE);
                }

                CheckEdit();
            }
        });

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_code"));
        mVerifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches only the background once the code reaches 6 digits. The enabled state
                // is decided in afterTextChanged and then CheckEdit.
                if (mVerifyCodeEdit.getText().toString().length() == 6) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 6) {
                    verifyCodeValid = true;
                    // CheckEdit, called just below, overrides this enable and disable, so the
                    // button ends up enabled only when all four flags hold.
                    mLoginBtn.setEnabled(true);
                } else {
                    verifyCodeValid = false;
                    mLoginBtn.setEnabled(false);
                }
                CheckEdit();
            }
        });

        // The password watcher uses this view, but it is assigned here after the watchers are
        // registered. That works because a watcher fires only on later text edits, after init has
        // finished.
        mPwd_lenght_error = mView.findViewById(ResourceUtils.getId(mContext, "pwd_lenght_error"));
        mPwd_lenght_error.setOnClickListener(this);

        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "mobile_get_verify_code_btn"));
        mGetVerifyCodeBtn.setOnClickListener(this);

        mGetVerifyCodeBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "get_button"));
        mLoginBtn.setOnClickListener(this);
        // Starts disabled because init cleared all four flags.
        mLoginBtn.setEnabled(false);

        mMobileEdt.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);

        initView();


    }

    private void initView() {
        // 是否显示客服按钮
        boolean showKefuView = DodCoreConfig.isShowKeFuView();
        // INVISIBLE hides the button but keeps its space in the layout.
        if (!showKefuView) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void CheckEdit() {
        // Uses the same background that the verify-code watcher sets at 6 digits. Any false flag
        // restores the layout's default drawable and disables the button.
        if (pwdMatched && pwdLengthValid && verifyCodeValid && mobileValid) {
            mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
            mLoginBtn.setEnabled(false);
        }
    }

    // 验证码倒计时
    private void createCountDownTimer() {

        // The wait comes from DodUserManager in seconds.
        int duration = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (duration <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // Seconds are turned into milliseconds with a one-second tick; a duration of 60 gives
        // 60000 ms.
        mCountDownTimer = new CountDownTimer(duration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    // Shows whole seconds left followed by the countdown string; 59500 ms
                    // remaining shows 59.
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                }

                // Re-reads the remaining wait on every tick, so if DodUserManager reports zero or
                // less, the button is released before the timer runs out.
                int requestTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
                if (requestTime <= 0) {
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                // reCountButtonOk also cancels the timer, which is harmless once it has finished.
                reCountButtonOk();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The submit click repeats the watchers' checks and adds the full phone-number check from
        // DodSdkUtils, so invalid input shows a toast even if the button state was set by hand.
        if (v == mLoginBtn) {
            String psw = mPwdEdt.getText().toString();
            String psw_again = mPwdConfirmEdt.getText().toString();

            if (psw.length() < 6 || psw.length() > 20) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_valid_pass"));
                return;
            }

            if (!psw.equals(psw_again)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_set_pwd_check_error"));
                return;
            }

            String code = mVerifyCodeEdit.getText().toString();
            String phoneNum = mMobileEdt.getText().toString();
            // The confirmed password is stored in DodUserManager before the phone and code check
            // below, so it is stored even when that check fails.
            DodUserManager.getInstance().setmTmpPwd(psw_again);
            // A number is rejected if it is empty or fails isPhoneNumberValid, and the code must
            // be exactly 6 characters.
            if (phoneNum.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phoneNum) || code.length() != 6) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }

            // 用手机号和验证码换取 token
            DodUserManager.getInstance().mobileVerifyCodeGetToken(phoneNum, code);

            // The progress dialog is shown only after the token request has been made.
            DodSdkUtils.showProgressDialog(this,false);

        } else if (v == mBackBtn) {

            // 关闭当前的
            CloseMask();

            // 上一个是 mobileCodefragment
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());

            // The shared flags choose the return screen: account center first, then the mobile
            // password screen, and otherwise just this fragment closes.
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(),
                        getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (isLoginAccountPush) {
                DodSdkUtils.removeToFragment(this, DodMobileVerifyPwdFragment.newInstance(), getFragmentManager()
                        , DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodSdkUtils.closeFragment(this, getFragmentManager());
            }

        } else if (v == mGetVerifyCodeBtn) {
            // 2s 内禁止使用
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d("dodsdk","avoid double click!");
                return;
            } else {
                // The timestamp is updated before the phone number is checked, so a click with an
                // invalid number also starts the 2-second window.
                getCodeClickTime = System.currentTimeMillis();
            }
            String phoneNum = mMobileEdt.getText().toString();
            if (phoneNum.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            // The number is saved in DodUserManager before the SMS request is sent with the
            // literal "mod_pwd".
            DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
            DodUserManager.getInstance().mobileSendSms(phoneNum, "mod_pwd");

            DodSdkUtils.hideProgressDialog(this);
        } else if (v == mMeetProblemsBtn) {
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so later ticks do not update the button of a destroyed view.
        reCountButtonOk();
    }

    /**
     * The null check covers calls made before init has found the button. The timer is cancelled,
     * but the reference is kept.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        }
    }

}
