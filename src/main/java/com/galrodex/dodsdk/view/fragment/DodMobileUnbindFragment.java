/*
 * Shows a screen where the signed-in user confirms a phone change by SMS code: it shows the
 * current login account read-only, sends a code to the phone from getBingPhone and submits the
 * 6-digit code typed in. onCreateView inflates the layout, init binds views and the code watcher,
 * and reCountButtonOk resets the get-code button. setData(true) starts a countdown, sized from the
 * manager's remaining request time, that keeps that button disabled. Clicks go through onClick to
 * close back to the account center, send the SMS, submit the code or open customer service.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodMobileUnbindFragment extends DodLoginBaseFragment {
    /**
     * One instance shared by every newInstance call, so field values and any running timer carry
     * over between showings.
     */
    private static DodMobileUnbindFragment dodMobileUnbindFragment;
    private static final String TAG = "DodSDK";
    private TextView mPhoneEdit;
    private EditText mVerifyCodeEdit;

    private TextView mRealid;
    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    private View mBackLayout;
    private View mMeetProblemsBtn;
    private ImageView mMobileView;
    private boolean mIsUnBindMobile = false;
    private CountDownTimer mCountDownTimer;
    private boolean IsCountDownTime;

    /**
     * Creates the fragment lazily on first call and returns that same object every time after.
     */
    public static DodMobileUnbindFragment newInstance() {
        if (dodMobileUnbindFragment == null) {
            dodMobileUnbindFragment = new DodMobileUnbindFragment();
        }
        return dodMobileUnbindFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance the fields, including mCountDownTimer, survive activity
        // recreation.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_unbind_mobile_layout"), null);
        init();
        // Runs after init, so each new view starts with the get-code button enabled and its
        // default label, and any earlier timer is cancelled.
        reCountButtonOk();
        return mView;
    }

    public void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setOnClickListener(this);
        mMeetProblemsBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN)));
        mBackLayout = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mBackLayout.setOnClickListener(this);

        mPhoneEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        mPhoneEdit.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable
                (UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.MOBILE_VIEW)), null, null, null);
        // The phone field only displays the account; touch cannot focus it for editing.
        mPhoneEdit.setFocusableInTouchMode(false);

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));
        mVerifyCodeEdit.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable
                (UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.VERIFY_CODE_VIEW)), null, null, null);
        // mLoginBtn is only assigned further down in init, which is fine because this watcher
        // fires only on later edits to the code field.
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm is enabled only at exactly six characters; at 5 or 7 it is disabled and
                // gets the default login background again.
                if (editable.toString().length() == 6) {
                    mLoginBtn.setEnabled(true);
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                } else {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mGetVerifyCodeBtn.setTextColor(
                mContext.getResources().getColor(
                        UIResourcesUtils.getResId(
                                mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR
                        )
                )
        );

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mLoginBtn.setOnClickListener(this);
        mLoginBtn.setEnabled(false);

        // With saving off, the view does not restore its typed code itself after recreation.
        mVerifyCodeEdit.setSaveEnabled(false);
        mVerifyCodeEdit.requestFocus();

        // The prefix is joined directly to whatever getLoginAccount returns.
        mPhoneEdit.setText("当前手机号: " + DodUserManager.getInstance().getLoginAccount());

        initView();
    }

    private void initView() {
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only true starts a countdown; false just records the flag.
     */
    public void setData(boolean IsCountDownTime) {
        this.IsCountDownTime = IsCountDownTime;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }

    /**
     * 创建验证码定时器
     */
    private void createCountDownTimer() {
        try {
            // The time is in seconds and becomes milliseconds below. For 60 the timer runs 60000
            // ms with one tick per second, and the label shows whole seconds left, counting down
            // from about 60.
            int time = DodUserManager.getInstance().getRequestVerifyCodeTime();
            // A non-positive time restores the default label and colour and clears the timer
            // reference.
            if (time <= 0) {
                mGetVerifyCodeBtn.setEnabled(true);
                mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor
                        (UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                mCountDownTimer = null;
            }
            mGetVerifyCodeBtn.setEnabled(false);
            mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mGetVerifyCodeBtn != null) {
                        // Integer division drops the partial second, so 59400 ms shows as 59
                        // followed by the countdown string.
                        mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor
                                (UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                    }
                    // The remaining time is read again on every tick, so if the manager's time
                    // reaches zero early the button resets before the timer would finish.
                    int newTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
                    if (newTime <= 0) {
                        reCountButtonOk();
                    }
                }

                @Override
                public void onFinish() {
                    reCountButtonOk();
                }
            };
            mCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Close also closes the shared DodMobileCodeFragment, then swaps this fragment for the
        // account center in the rl_login_root container.
        if (v == mBackLayout) {
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mGetVerifyCodeBtn) {
            {
                String phone = DodUserManager.getInstance().getBingPhone();
                // An empty or invalid phone shows a toast and sends nothing.
                if (phone.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phone)) {
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                    return;
                }

                // Sends with this class's name and "bind" as arguments, then hides any progress
                // dialog.
                DodUserManager.getInstance().oldMobileSendSms(phone, "DodMobileUnbindFragment", "bind");
                DodSdkUtils.hideProgressDialog(this);
            }
        } else if (v == mLoginBtn) {
            do {
                String vercode = mVerifyCodeEdit.getText().toString();
                String phone = DodUserManager.getInstance().getBingPhone();
                // The phone and the six-character length are checked again here, because the
                // watcher that enables the button looks only at the code length.
                if (phone.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(phone) || vercode.length() != 6) {
                    ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                    return;
                }

                DodUserManager.getInstance().oldBindMobileVerifyCode(phone, vercode);
                // The progress dialog stays up; this class never hides it after submitting, so the
                // result is handled outside it.
                DodSdkUtils.showProgressDialog(this, false);
                return;

            } while (false);
        } else if (v == mMeetProblemsBtn) {
            // Reports the click event first, then opens the customer-service view in the hosting
            // activity.
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_click_kefuBtn");
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting here cancels the timer so its ticks stop updating this view once it is torn
        // down.
        reCountButtonOk();
    }

    /**
     * 重置定时器
     */
    private void reCountButtonOk() {
        // Does nothing before init has bound the button; the timer is cancelled but its reference
        // is kept.
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor
                    (UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        }
    }
}
