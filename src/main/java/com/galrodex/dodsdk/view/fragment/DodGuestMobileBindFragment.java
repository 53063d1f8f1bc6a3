/*
 * Lets a guest account bind a mobile number. It checks for an 11-digit phone and a 6-character
 * code, asks DodUserManager to send a bind SMS and then to verify the code, and runs a countdown
 * on the send button. onCreateView wires the views in init and resets the send button.
 * setData(true) then starts a countdown whose length comes from DodUserManager, and ticks, finish
 * and view teardown all restore the button through reCountButtonOk. newInstance hands out one
 * shared instance, and the static isAccountCenterPush flag decides whether closing returns to the
 * account center or completes the login. The agreement checkbox must be ticked before either
 * request is sent.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

/**
 * 游客升级绑定手机号
 */
public class DodGuestMobileBindFragment extends DodLoginBaseFragment {
    private View mCloseView, mMeetProblemsBtn;
    private ImageView mBindPhoneIcon, mBindCodeIcon;
    private EditText mPhoneEdit, mVerifyCodeEdit;
    private Button mLoginBtn;
    private CheckBox mAgreementCheckBox;
    private TextView mAgreementXieYiTv, mAgreementYinSiTv;
    private TextView mGetVerifyCodeBtn, mIphone_length_error;
    private CountDownTimer mCountDownTimer;
    /**
     * Both flags are static, so every instance shares them and the values last set stay until they
     * are set again.
     */
    private static boolean isAccountCenterPush = false, mShowClose = false;
    private boolean IsCountDownTime = false;
    /**
     * Cached instance that newInstance creates on its first call and returns on every later call.
     */
    private static DodGuestMobileBindFragment dodGuestMobileBindFragment = null;
    private static final String TAG = "DodSDK";

    public void setAccountCenterPush(boolean IsAccountCenterPush) {
        isAccountCenterPush = IsAccountCenterPush;
    }

    public boolean getAccountCenterPush() {
        return isAccountCenterPush;
    }//获取页面是否是账号中心过来的

    public void setShowClose(boolean show) {
        mShowClose = show;
    }

    /**
     * Callers get the same object each time, so setters called on it, such as
     * setAccountCenterPush, apply to whatever later shows this fragment.
     */
    public static DodGuestMobileBindFragment newInstance() {
        if (dodGuestMobileBindFragment == null) {
            dodGuestMobileBindFragment = new DodGuestMobileBindFragment();
        }
        return dodGuestMobileBindFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Fragment数据的保存,这个方法的调用能保证这个Fragment在重新创建的时候不会被销毁并且会保存其状态（即，当你旋转屏幕时）。
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_guest_update_layout"), null);
        // init must run before reCountButtonOk, because reCountButtonOk does nothing while
        // mGetVerifyCodeBtn is still null. The reset clears any countdown label a retained
        // instance kept from its previous view.
        init();
        reCountButtonOk();
        return mView;
    }

    private void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);
        mMeetProblemsBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN)));
        mCloseView = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseView.setOnClickListener(this);

        mBindPhoneIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_bind_mobile_icon"));
        mBindPhoneIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.MOBILE_VIEW)));

        mBindCodeIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_bind_code_icon"));
        mBindCodeIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.VERIFY_CODE_VIEW)));

        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));
        mIphone_length_error = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_length_error"));
        // The phone watcher reads mLoginBtn, which init assigns only further down. This works
        // because the callbacks fire on later edits, after init has finished.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(mPhoneEdit.getText()) && !TextUtils.isEmpty(mVerifyCodeEdit.getText())) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                            UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any length other than 11 shows the error, including an empty field. For example,
                // 10 digits show it and 11 hide it.
                if (mPhoneEdit.getText().length() != 11) {
                    mIphone_length_error.setVisibility(View.VISIBLE);
                } else {
                    mIphone_length_error.setVisibility(View.INVISIBLE);
                }
                // The login button keeps its highlighted background only when the phone is
                // non-empty and the code has exactly 6 characters; otherwise it goes back to the
                // plain login drawable.
                if (!TextUtils.isEmpty(mPhoneEdit.getText()) && mVerifyCodeEdit.getText().toString().length() == 6) {
                } else {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext,
                            "dod_sdk_login_btn_background")));
                }

            }
        });
        // The code watcher controls whether login is possible. For example, "12345" disables the
        // button and resets its background, while "123456" enables it. The highlight in
        // onTextChanged also needs a non-empty phone.
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mPhoneEdit.getText()) && mVerifyCodeEdit.getText().toString().length() == 6) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                            UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 6) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext,
                            "dod_sdk_login_btn_background")));
                }
            }
        });
        // The send-code button starts out enabled with the default colors; the countdown disables
        // it and relabels it.
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

        mAgreementCheckBox = mView.findViewById(ResourceUtils.getId(mContext, "dod_agreement_check_box"));
        mAgreementCheckBox.setOnClickListener(this);
        mAgreementCheckBox.setButtonDrawable(mContext.getResources().getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.CHECK_BOX_STYLE)));
        mAgreementXieYiTv = mView.findViewById(ResourceUtils.getId(mContext, "xieyi_tv"));
        mAgreementXieYiTv.setOnClickListener(this);
        mAgreementXieYiTv.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mAgreementYinSiTv = mView.findViewById(ResourceUtils.getId(mContext, "yinsi_tv"));
        mAgreementYinSiTv.setOnClickListener(this);
        mAgreementYinSiTv.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mLoginBtn.setOnClickListener(this);
        // Stays disabled until the code watcher sees exactly 6 characters.
        mLoginBtn.setEnabled(false);
        // With saving turned off, the fields do not restore typed text when the view is recreated.
        mPhoneEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();
        initView();
    }

    private void initView() {
        // INVISIBLE keeps the button's layout space while hiding the customer service entry.
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the checkbox is reloaded from the agreement value
        // that onClick stores in DodUserManager on every checkbox tap.
        if (!hidden) {
            mAgreementCheckBox.setChecked(DodUserManager.getInstance().getagreeValue());
        }
    }

    /**
     * The remaining request time from DodUserManager is treated as seconds and turned into
     * milliseconds, ticking once per second. For example, 60 gives a 60000 ms timer. This reads
     * mGetVerifyCodeBtn without a null check, so it needs the view to exist.
     */
    private void createCountDownTimer() {
        int time = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (time <= 0) {//倒计时
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                    UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
            mCountDownTimer = null;
        }
        // The send button stays disabled until reCountButtonOk enables it again.
        mGetVerifyCodeBtn.setEnabled(false);
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGetVerifyCodeBtn != null) {
                    String unit = mContext.getResources().getString(ResourceUtils.getStringId(mContext,
                            "dod_verifycode_countdown"));
                    // The label is the remaining milliseconds divided by 1000 and truncated,
                    // followed by the localized unit string.
                    mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + unit);
                    mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                            UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

                }
                // Each tick also checks the manager's own remaining time. If that reaches zero
                // first, the button is restored before this timer runs out.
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
    public void onClick(View v) {
        super.onClick(v);
        // Every tap on the send button is reported as an event before the agreement and phone
        // checks run.
        if (v == mGetVerifyCodeBtn) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_verify_code_click");
            if (!mAgreementCheckBox.isChecked()) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "dod_dameng_xieyi_text_tips"));
                return;
            }
            final String phoneNum = mPhoneEdit.getText().toString();
            // This path checks only that the phone is non-empty and passes isPhoneNumberValid; it
            // does not check for 11 digits. The phone is stored in the manager before the SMS
            // request, which carries this fragment's name and the "bind" type.
            if ((phoneNum.length() > 0) && DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                DodUserManager.getInstance().setLoginPhoneNum(phoneNum);
                DodUserManager.getInstance().bindMobileSendSms(phoneNum, "DodGuestMobileBindFragment", "bind");
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "dod_mobile_phone_num_invalid"));
            }
        } else if (v == mLoginBtn) {
            if (!mAgreementCheckBox.isChecked()) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "dod_dameng_xieyi_text_tips"));
                return;
            }
            final String verifyCode = mVerifyCodeEdit.getText().toString();
            final String phoneNum = mPhoneEdit.getText().toString();
            if ((phoneNum.length() > 0) && DodSdkUtils.isPhoneNumberValid(phoneNum) &&
                    (verifyCode.length() == 6)) {
                DodUserManager.getInstance().bindMobileVerifyCode(phoneNum, verifyCode);
                DodSdkUtils.showProgressDialog(this, false);
            } else if (phoneNum.length() != 11 || !DodSdkUtils.isPhoneNumberValid(phoneNum)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "dod_mobile_iphone_length_error"));
                return;
            } else if (verifyCode.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext,
                        "dod_login_mobile_verify_desc"));
                return;
            }
        } else if (v == mCloseView) {
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            DodSdkLogger.e("dodsdk", "hasTime :" + DodUserManager.getInstance().hasOnlineTime());
            DodSdkUtils.closeFragment(this, getFragmentManager());
            if (isAccountCenterPush) {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),
                        DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodUserManager.getInstance().xhRegReport();
                DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(),
                        DodUserManager.getInstance().getLogiCustomParams());
                DodSDKUser.setSetTime(false);
                finish();
            }
        } else if (v == mAgreementCheckBox) {
            // Persists each tap so onHiddenChanged can restore the checkbox later.
            DodUserManager.getInstance().setagreeXie(mAgreementCheckBox.isChecked());
        } else if (v == mAgreementXieYiTv) {
            // Both agreement links open the same agreement fragment with the guest-upgrade push
            // type; only the document type differs.
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(false);
            fragment.SetPushType(DodXieyiFragment.PushType.guestUpGradePushType);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mAgreementYinSiTv) {
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(false);
            fragment.SetPushType(DodXieyiFragment.PushType.guestUpGradePushType);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            DodSdkUtils.showFragment(fragment, getFragmentManager(), DodXieyiFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mMeetProblemsBtn) {
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // The retained instance outlives its view, so the timer is cancelled here so that it stops
        // updating a discarded button.
        super.onDestroyView();
        reCountButtonOk();
    }

    /**
     * Does nothing before init has run. Otherwise it cancels any running timer and puts back the
     * enabled "get code" label and color.
     */
    private void reCountButtonOk() {
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                    UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        }
    }

    /**
     * Passing true starts the countdown at once, so call this only after onCreateView has built
     * the views.
     */
    public void setData(boolean isCountDownTime) {
        IsCountDownTime = isCountDownTime;
        if (isCountDownTime) {
            createCountDownTimer();
        }
    }
}
