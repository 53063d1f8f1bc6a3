/*
 * Changes the account's bound mobile number. The user types the new number and taps get-code,
 * which needs valid bound and typed numbers and requests an SMS. Confirm is enabled at exactly 6
 * code characters and sends the new number, the code and the old number to
 * DodUserManager.oldMobileChangeToNewMobile. setData(true) starts a countdown on the get-code
 * button from DodUserManager's remaining wait, and reCountButtonOk cancels that countdown and
 * restores the button. One instance is shared through newInstance and retained across activity
 * re-creation.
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

public class DodMobileChangeFragment extends DodLoginBaseFragment {

    private boolean mIsUnBindMobile = false;
    private View mBackLayout;
    private TextView mPhoneEdit;
    private EditText mVerifyCodeEdit;
    private TextView mGetVerifyCodeBtn;
    private Button mLoginBtn;
    /**
     * Holds the last value passed to setData; only setData reads it.
     */
    private boolean IsCountDownTime;
    private CountDownTimer mCountDownTimer;
    /**
     * Created on the first newInstance call and handed out on every later call.
     */
    private static DodMobileChangeFragment dodMobileChangeFragment;
    private View mMeetProblemsBtn;
    private ImageView mMobileView;
    private TextView mRealid;

    public static DodMobileChangeFragment newInstance() {
        if (dodMobileChangeFragment == null) {
            dodMobileChangeFragment = new DodMobileChangeFragment();
        }
        return dodMobileChangeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mCountDownTimer and the other fields when the activity is
        // re-created.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_change_mobile_layout"), null);
        init();
        // Runs after init, so every newly built view starts with the get-code button enabled and
        // any older countdown cancelled. A countdown only runs again after setData(true).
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
        mPhoneEdit.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().
                getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.MOBILE_VIEW)),
                null, null, null);

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));
        mVerifyCodeEdit.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.VERIFY_CODE_VIEW)), null, null, null);
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pwd = editable.toString();
                // mLoginBtn is assigned further down in init; that is fine because this watcher
                // only runs on later edits. Exactly 6 characters enable confirm with the
                // DEFAULT_BTN_BG background, while '12345' or '1234567' disable it and restore the
                // plain login background.
                if (pwd.length() == 6) {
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
        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mLoginBtn.setText(mView.getResources().getString(ResourceUtils.getStringId(mContext, "dod_change_mobile_btn_text")));
        mLoginBtn.setOnClickListener(this);
        mLoginBtn.setEnabled(false);

        // Not saving the code's text means a re-created view starts with the field empty and
        // confirm disabled.
        mVerifyCodeEdit.setSaveEnabled(false);
        mPhoneEdit.requestFocus();
        initView();
    }

    private void initView() {
        // INVISIBLE hides the help button but keeps its space in the layout.
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs the view to exist: before onCreateView the button is null, and the exception that
     * follows inside createCountDownTimer is caught and printed.
     */
    public void setData(boolean countDownTime) {
        IsCountDownTime = countDownTime;
        if (IsCountDownTime) {
            createCountDownTimer();
        }
    }

    private void createCountDownTimer() {
        try {
            // The remaining wait before another code may be requested, in seconds, since it is
            // multiplied by 1000 for CountDownTimer's millisecond arguments.
            int requestVerifyCodeTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
            if (requestVerifyCodeTime <= 0) {
                mGetVerifyCodeBtn.setEnabled(true);
                mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
                mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                mCountDownTimer = null;
            }
            mGetVerifyCodeBtn.setEnabled(false);
            // Counts down in 1000 ms steps. Each tick shows the whole seconds left; for example,
            // 45 500 ms remaining shows 45 followed by the countdown suffix.
            mCountDownTimer = new CountDownTimer(requestVerifyCodeTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mGetVerifyCodeBtn != null) {
                        mGetVerifyCodeBtn.setText((int) (millisUntilFinished / 1000) + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
                        mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
                    }
                    // Each tick also re-reads the wait from DodUserManager. Once it reaches 0, the
                    // countdown is cancelled and the button restored early, even if this timer
                    // still has time left.
                    int leftCountTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
                    if (leftCountTime <= 0) {
                        reCountButtonOk();
                    }
                }

                @Override
                public void onFinish() {
                    reCountButtonOk();
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mBackLayout) {
            // Back closes the shared DodMobileCodeFragment instance and replaces this page with
            // the account center in rl_login_root.
            DodSdkUtils.closeFragment(DodMobileCodeFragment.newInstance(), getFragmentManager());
            DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(),
                    DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (view == mGetVerifyCodeBtn) {
            String bindPhone = DodUserManager.getInstance().getBingPhone();
            String nowMobile = "";
            // Sending requires the currently bound number and the number typed in the field to be
            // valid. The typed number is the one sent, and it is also stored as the new number to
            // bind.
            if (bindPhone.length() > 0 && DodSdkUtils.isPhoneNumberValid(bindPhone) && DodSdkUtils.isPhoneNumberValid(mPhoneEdit.getText().toString())) {
                nowMobile = mPhoneEdit.getText().toString();
                DodUserManager.getInstance().setNewBindMobileNum(nowMobile);
                DodUserManager.getInstance().oldMobileSendSms(nowMobile, "DodMobileChangeFragment", "bind");
                // The progress dialog is hidden right after the send call returns.
                DodSdkUtils.hideProgressDialog(this);
            } else {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            }
        } else if (view == mLoginBtn) {
            String verifyCode = mVerifyCodeEdit.getText().toString();
            String bindPhone = DodUserManager.getInstance().getBingPhone();
            // Checked before the new number: an empty or invalid bound number, or a code not
            // exactly 6 characters long, gives the verify-desc toast.
            if (bindPhone.length() <= 0 || !DodSdkUtils.isPhoneNumberValid(bindPhone) || verifyCode.length() != 6) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
                return;
            }
            // An invalid typed new number gets its own invalid-number toast.
            if (!DodSdkUtils.isPhoneNumberValid(mPhoneEdit.getText().toString())) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            String newmobileNum = mPhoneEdit.getText().toString();
            // oldMobile reads the same bound number checked above.
            String oldMobile = DodUserManager.getInstance().getBingPhone();
            DodUserManager.getInstance().oldMobileChangeToNewMobile(newmobileNum, verifyCode, oldMobile);
            DodSdkUtils.showProgressDialog(this, false);

        } else if (view == mMeetProblemsBtn) {
            // An event is reported through shushuDataReport before showKeFuView opens the help
            // view for this page's activity.
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_realName_view_click_kefuBtn");
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    /**
     * 重置倒计时按钮到原始状态
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super, so the countdown stops once the view is torn down and no tick writes
        // to a button that is no longer on screen.
        reCountButtonOk();
    }

    private void reCountButtonOk() {
        // The null check makes this do nothing until init has found the button. The timer is
        // cancelled, but mCountDownTimer keeps its reference.
        if (mGetVerifyCodeBtn != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
            mGetVerifyCodeBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        }
    }

    private final static String TAG = "DodSDK";
}
