/*
 * Screen for removing a login device after an SMS check against the account's bound phone. init
 * wires the views to onClick, which either closes the screen, asks for a code through
 * sendVerifyCode, submits the typed code through deleteDevice, or opens the service view. The
 * countdown on the get-code button starts only when setData(true) is called from outside, reading
 * its length from DodUserManager. The countdown is shared state in mCountDownTimer, and
 * resetVerifyCodeButton is the one place that cancels it and restores the button, also when the
 * view is destroyed.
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
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodDeleteDeviceFragment extends DodLoginBaseFragment {
    /**
     * Static cache: every newInstance call after the first returns this same object, so view
     * fields and the timer carry over between uses.
     */
    private static DodDeleteDeviceFragment fragment;
    private View mBackLayout;
    private TextView mPhoneView;
    private EditText mVerifyCodeEdit;
    private TextView mGetVerifyCodeBtn;
    private Button mConfirmBtn;

    private CountDownTimer mCountDownTimer;

    public static DodDeleteDeviceFragment newInstance(){
        if (fragment == null) {
            fragment = new DodDeleteDeviceFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes instead of recreating it.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_unbind_mobile_layout"), null);
        init();
        return mView;
    }

    private void init() {
        TextView titleView = mView.findViewById(ResourceUtils.getId(mContext, "title"));
        titleView.setText(ResourceUtils.getStringId(mContext, "dod_delete_device_title"));
        mBackLayout = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mBackLayout.setOnClickListener(this);
        mPhoneView = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        // The label is a fixed prefix joined to getBingPhone's result, not a string resource.
        mPhoneView.setText("当前手机号: " + DodUserManager.getInstance().getBingPhone());
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));

        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));
        // With saving off and the text cleared here, each new view starts with an empty code box
        // rather than a restored one.
        mVerifyCodeEdit.setSaveEnabled(false);
        mVerifyCodeEdit.setText("");
        // The watcher is added after setText(""), so it does not fire before mConfirmBtn is looked
        // up further down.
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm is enabled only at exactly six characters; five leaves it disabled, as
                // does any other length, and the background switches between the two drawables to
                // match.
                mConfirmBtn.setEnabled(editable.length() == 6);
                mConfirmBtn.setBackgroundResource(editable.length() == 6 ? UIResourcesUtils.getResId(DodDeleteDeviceFragment.this.mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG) : ResourceUtils.getDrawableId(DodDeleteDeviceFragment.this.mContext, "dod_sdk_login_btn_background"));

            }
        });
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);
        mConfirmBtn.setEnabled(false);
        View meetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        meetProblemsBtn.setOnClickListener(this);
        // INVISIBLE hides the button but keeps its space in the layout.
        if(!DodCoreConfig.isShowKeFuView()){
            meetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mBackLayout) {
            finish();
        } else if (view == mGetVerifyCodeBtn) {
            sendVerifyCode();
        } else if (view == mConfirmBtn) {
            deleteDevice();
        } else {
            // Any other clicked view, which here means the meet-problems button, opens the service
            // view.
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    private void sendVerifyCode() {
        String mobilePhone = DodUserManager.getInstance().getBingPhone();
        if (DodSdkUtils.isPhoneNumberValid(mobilePhone)) {
            // Only requests the SMS; the countdown is not started here but through setData(true).
            DodUserManager.getInstance().mobileSendSms(mobilePhone, "delete_device", "DodDeleteDeviceFragment");
        } else {
            ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
        }
    }

    private void deleteDevice() {
        String mobilePhone = DodUserManager.getInstance().getBingPhone();
        String code = mVerifyCodeEdit.getText().toString();
        // Checks again at submit time, so a bad phone or a code that is not six characters long
        // gives a toast and no request.
        if (DodSdkUtils.isPhoneNumberValid(mobilePhone) && code.length() == 6) {
            DodSdkUtils.showProgressDialog(this, false);
            // Registers this fragment before the call so the delete result comes back to it.
            DodUserManager.getInstance().setUserEventListener(this);
            DodUserManager.getInstance().deleteLoginDevice(code);
        } else {
            ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_mobile_verify_desc"));
        }

    }

    public void setData(boolean start) {
        if (start) {
            createCountDownTimer();
        }
    }

    private void createCountDownTimer() {
        // Cancels any running timer first, so two timers never write to the button at once.
        resetVerifyCodeButton();
        mGetVerifyCodeBtn.setEnabled(false);
        int cacheTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        // A cached time of zero or less, for example 0, leaves the button enabled with its normal
        // text and creates no timer.
        if (cacheTime <= 0) {
            resetVerifyCodeButton();
            return;
        }
        // For a cached time of 60, the timer runs 60000 ms and ticks every 1000 ms, and each tick
        // shows the whole seconds left, 60000 / 1000 = 60 at the start, followed by the countdown
        // text.
        mCountDownTimer = new CountDownTimer(cacheTime * 1000L, 1000L){

            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyCodeBtn.setText(millisUntilFinished / 1000 + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
            }

            @Override
            public void onFinish() {
                resetVerifyCodeButton();
            }
        }.start();
    }

    private void resetVerifyCodeButton() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Clearing the field makes a second reset call a no-op for the timer.
            mCountDownTimer = null;
        }
        // The null check covers a reset that runs before init has found the button.
        if (mGetVerifyCodeBtn != null) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer with the view so later ticks do not write to a discarded button.
        resetVerifyCodeButton();
    }
}
