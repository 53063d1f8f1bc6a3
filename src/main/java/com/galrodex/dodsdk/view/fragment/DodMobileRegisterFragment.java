/*
 * Drives a phone-number registration form: four text watchers each keep one validity flag, for the
 * number, password, confirmation and SMS code, and every watcher ends by calling CheckEdit, which
 * enables and restyles the register button only when all four hold. Tapping the get-code control,
 * at most once per two seconds, stores the number in DodUserManager and asks it to send an SMS. A
 * later setData(true) starts a countdown driven by the manager's remaining wait time, and
 * reCountButtonOk cancels that timer and restores the control. Tapping register repeats the checks
 * with toasts before calling regMoblieAccount, logging out any current session first. One shared
 * instance is handed out by newInstance and kept across recreation, while the close target depends
 * on a static flag set by setAccountCenterPush.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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

public class DodMobileRegisterFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    private TextView mTitle;
    private EditText mMobileEdit;
    private EditText mPwdEdit;
    private EditText mPwdConfirmEdit;
    private EditText mVerifyCodeEdit;
    private TextView mMobileErrorTipsTv;
    private TextView mPwdDifferentTipsTv;
    private TextView mPwdLengthErrorTipsTv;
    private Button mRegisterBtn;
    private TextView mGetVerifyCodeBtn;
    private CountDownTimer mCountDownTimer;
    private View mMeetProblemsBtn;
    private View mCloseView;
    /**
     * Static, so the value set through setAccountCenterPush is shared by every instance and
     * persists until set again; the close handler reads it to choose where to return.
     */
    private static boolean isAccountCenterPush;
    private static boolean mShowClose;
    /**
     * pwdLengthValid is password length 6 to 20, pwdMatched is password equal to confirmation, verifyCodeValid is a
     * 6-character code, and mobileValid is an 11-character number.
     */
    private boolean pwdLengthValid ;
    private boolean pwdMatched ;
    private boolean verifyCodeValid ;
    private boolean mobileValid ;
    private boolean IsCountDownTime;
    private ImageView mRegisterPhoneIcon;
    private ImageView mRegisterPwdIcon;
    private ImageView mRegisterPwdConfirmIcon;
    private ImageView mRegisterVerifyCodeIcon;

    /**
     * Time in milliseconds of the last accepted get-code tap; starting at 0 lets the first tap
     * pass, since the current time is far more than 2000 ms past it.
     */
    private long getCodeClickTime = 0;
    private final int BLANK_TIME = 2000; //两次获取验证码间隔最短时间为2s

    public void setAccountCenterPush(boolean IsAccountCenterPush) {
        this.isAccountCenterPush = IsAccountCenterPush;
    }

    public void setShowClose(boolean show) {
        mShowClose = show;
    }

    private static DodMobileRegisterFragment dodMobileRegisterFragment;

    /**
     * Lazily creates one instance and returns that same object on every later call, so field
     * values such as the countdown timer and the flags carry over between uses.
     */
    public static DodMobileRegisterFragment newInstance() {
        if (dodMobileRegisterFragment == null) {
            dodMobileRegisterFragment = new DodMobileRegisterFragment();
        }

        return dodMobileRegisterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across activity recreation, so its fields survive while
        // onCreateView rebuilds the views and init resets the four flags.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run right after this, because every view lookup in it reads mView.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_register_layout"), null);
        init();
        // Runs after init so mGetVerifyCodeBtn exists; it cancels any timer left from an earlier
        // view and shows the default get-code text, enabled.
        reCountButtonOk();
        return mView;
    }

    private void init() {
        // Cleared on every view creation so a kept instance starts with a disabled register
        // button, matching the empty fields.
        pwdLengthValid = pwdMatched = verifyCodeValid = mobileValid = false;
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN)));
        mMeetProblemsBtn.setOnClickListener(this);
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseView.setOnClickListener(this);

        mMobileEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // With saving disabled Android does not restore the field's text on recreation, so the
        // flags reset in init never disagree with restored content.
        mPwdEdit.setSaveEnabled(false);
        mPwdConfirmEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_confirm_edit"));
        mPwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdConfirmEdit.setSaveEnabled(false);
        mRegisterPhoneIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_mobile_icon"));
        mRegisterPhoneIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.MOBILE_VIEW)));

        mRegisterPwdIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_password_icon"));
        mRegisterPwdIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.PASSWORD_VIEW)));

        mRegisterPwdConfirmIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_password_again_icon"));
        mRegisterPwdConfirmIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.PASSWORD_VIEW)));

        mRegisterVerifyCodeIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_verify_code_icon"));
        mRegisterVerifyCodeIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.VERIFY_CODE_VIEW)));

        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match check is repeated here because editing the first field can make or
                // break equality. With "abcdef" in both fields, typing "g" here clears pwdMatched.
                String pwd = s.toString();
                if (pwd.length() >= 6 && pwd.length() <= 20) {
                    mPwdLengthErrorTipsTv.setVisibility(View.INVISIBLE);
                    pwdLengthValid = true;
                } else {
                    mPwdLengthErrorTipsTv.setVisibility(View.VISIBLE);
                    pwdLengthValid = false;
                }

                String pwdConfirm = mPwdConfirmEdit.getText().toString();
                if (pwd.equals(pwdConfirm)) {
                    pwdMatched = true;
                    mPwdDifferentTipsTv.setVisibility(View.INVISIBLE);
                } else {
                    pwdMatched=false;
                    mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                }
                CheckEdit();
            }
        });

        mPwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Outside 6 to 20 characters the mismatch tip shows even when both fields are
                // equal. With "abc" in both, pwdMatched is false, while pwdLengthValid also stays false, so the
                // button stays disabled either way.
                String pwdConfirm = s.toString();
                if(pwdConfirm.length() >= 6 && pwdConfirm.length() <= 20){
                    String pwd = mPwdEdit.getText().toString();
                    if (pwd.equals(pwdConfirm)) {
                        pwdMatched = true;
                        mPwdDifferentTipsTv.setVisibility(View.INVISIBLE);
                    } else {
                        pwdMatched =false;
                        mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                    }
                }else{
                    pwdMatched =false;
                    mPwdDifferentTipsTv.setVisibility(View.VISIBLE);
                }
                CheckEdit();
            }
        });

        // This focus request is superseded by mMobileEdit.requestFocus() at the end of init, so
        // the number field ends up with focus.
        mPwdEdit.requestFocus();

        mTitle = mView.findViewById(ResourceUtils.getId(mContext, "dod_title_tv"));
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_code_edt"));
        mMobileErrorTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_error_tips_tv"));
        mPwdDifferentTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_different_tips_tv"));
        mPwdLengthErrorTipsTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_pwd_length_error_tips_tv"));
        mPwdLengthErrorTipsTv.setOnClickListener(this);
        mRegisterBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_register_btn"));
        mRegisterBtn.setOnClickListener(this);
        // Starts disabled; after this its state is set only by the text watchers.
        mRegisterBtn.setEnabled(false);

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks length only; the digits are checked later by
                // DodSdkUtils.isPhoneNumberValid in the click handler. Example: 10 digits shows
                // the tip and clears mobileValid.
                if (mMobileEdit.getText().length() != 11) {
                    mMobileErrorTipsTv.setVisibility(View.VISIBLE);
                    mobileValid = false;
                } else {
                    mMobileErrorTipsTv.setVisibility(View.INVISIBLE);
                    mobileValid = true;
                }
                CheckEdit();
            }
        });

        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String code = mVerifyCodeEdit.getText().toString();
                // onTextChanged runs before afterTextChanged, so this background is replaced by
                // CheckEdit moments later whenever the four flags are not all true.
                if (code.length() == 6) {
                    mRegisterBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The direct setEnabled here is followed by CheckEdit, so the final state still
                // needs all four flags: a 6-character code with a 10-digit number leaves the
                // button disabled.
                if (s.toString().length() == 6) {
                    mRegisterBtn.setEnabled(true);
                    verifyCodeValid = true;
                } else {
                    mRegisterBtn.setEnabled(false);
                    verifyCodeValid = false;
                }
                CheckEdit();
            }
        });

        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mMobileEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mMobileEdit.requestFocus();

        initView();
    }

    private void initView() {
        // INVISIBLE keeps the button's layout space, so the surrounding views do not shift.
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Uses non-short-circuit &, so all four flags are read, but the result equals a plain
     * conjunction. Example: number, code and length valid but pwdMatched false picks the login
     * background drawable and disables the button.
     */
    public void CheckEdit(){
        if(pwdMatched&pwdLengthValid&verifyCodeValid&mobileValid){
            mRegisterBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
            mRegisterBtn.setEnabled(true);
        } else {
            mRegisterBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
            mRegisterBtn.setEnabled(false);
        }
    }

    private void createCountDownTimer() {
        // Remaining wait in seconds as kept by DodUserManager; the timer below runs that many
        // seconds with one tick per second.
        int leftSec = DodUserManager.getInstance().getRequestVerifyCodeTime();
        Log.e(TAG, "leftSec: " + leftSec);
        if (leftSec <= 0) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
            mCountDownTimer = null;
        }
        mGetVerifyCodeBtn.setEnabled(false);
        // Example: leftSec 60 builds a 60000 ms timer; a tick with 45300 ms left shows 45, by
        // integer division, followed by the countdown string.
        mCountDownTimer = new CountDownTimer(leftSec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                }
                // The manager's counter is read again on every tick, so if it reaches zero before
                // this timer does, the control is restored early.
                if (DodUserManager.getInstance().getRequestVerifyCodeTime() <= 0) {
                    reCountButtonOk();
                }
            }

            @Override
            public void onFinish() {
                reCountButtonOk();
            }
        };

        mCountDownTimer.start();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == mGetVerifyCodeBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");
            // Example: an accepted tap at 10000 ms blocks a tap at 11500 ms, a gap of 1500, but
            // allows one at 12100 ms.
            if (Math.abs(System.currentTimeMillis() - getCodeClickTime) < BLANK_TIME) {
                DodSdkLogger.d("dodsdk", "avoid double click!");
                return;
            }
            // Recorded before the number is checked, so a tap with an invalid number also starts
            // the two-second window.
            getCodeClickTime = System.currentTimeMillis();

            String phone = mMobileEdit.getText().toString();
            if (phone.length() > 0 && DodSdkUtils.isPhoneNumberValid(phone)) {
                DodUserManager.getInstance().setLoginPhoneNum(phone);
                // The number is stored with setLoginPhoneNum first, then the SMS request names
                // this fragment and the register purpose; the countdown is not started here but
                // through setData.
                DodUserManager.getInstance().bindMobileSendSms(phone, "DodMobileRegisterFragment", "register");
                DodSdkUtils.hideProgressDialog(DodMobileRegisterFragment.this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (view == mRegisterBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String mobile = mMobileEdit.getText().toString();
            String pwd = mPwdEdit.getText ( ).toString ( );
            String pwdConfirm = mPwdConfirmEdit.getText ( ).toString ( );
            // Checks run in order, password length, then match, then number and code; each failure
            // shows one toast and returns, so only the first problem is reported.
            if(pwd.length () < 6 || pwd.length () > 20){
                ToastUtil.getInstance (mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
            if(!pwd.equals (pwdConfirm)){
                ToastUtil.getInstance ( mContext ).showToast ( ResourceUtils.getStringId ( mContext, "dod_login_set_pwd_check_error" ));
                return;
            }
            if (mobile.length() > 0 && DodSdkUtils.isPhoneNumberValid(mobile) && verifyCode.length() == 6){
                // An existing session is ended before the registration request is made.
                if (DodUserManager.getInstance().isLogined()) {
                    DodUserManager.getInstance().logout();
                }
                DodUserManager.getInstance().regMoblieAccount(mobile, verifyCode,pwd);
                DodSdkUtils.showProgressDialog(DodMobileRegisterFragment.this, false);
            } else  if(mobile.length() != 11 || !DodSdkUtils.isPhoneNumberValid(mobile)){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_iphone_length_error"));
            } else if( verifyCode.length() == 0){
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
            }
        } else if (view == mCloseView) {
            // The shared code fragment instance is closed as well as this one before moving on.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            DodSdkLogger.e("dodsdk", "hasTime :" + DodUserManager.getInstance().hasOnlineTime());
            DodSdkUtils.closeFragment(this, getFragmentManager());
            // true returns to the account center, otherwise to the password verification fragment;
            // both are placed in rl_login_root.
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodSdkUtils.removeToFragment(this, DodMobileVerifyPwdFragment.newInstance(), getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        } else if (view == mMeetProblemsBtn) {
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the running timer so its ticks stop updating a view being torn down; the button
        // field is not cleared, so the null check in reCountButtonOk passes.
        reCountButtonOk();
    }

    /**
     * Does nothing before init has set mGetVerifyCodeBtn; otherwise cancels any timer and resets
     * text, color and enabled state. It can run more than once for one timer, since both onTick
     * and onFinish call it.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        }
    }

    /**
     * Only true starts a countdown; false just stores the flag and leaves any running timer as it
     * is.
     */
    public void setData(boolean flag){
        this.IsCountDownTime = flag;
        if(flag){
            createCountDownTimer();
        }
    }

}
