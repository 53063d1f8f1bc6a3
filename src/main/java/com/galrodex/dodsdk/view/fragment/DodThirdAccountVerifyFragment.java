/*
 * Lets a user with a bound phone confirm it with an SMS code before linking a third-party account,
 * then starts that login. init wires the views; the code button requests an SMS for the bound
 * phone, setData(true) starts a cooldown on that button, and the confirm button submits the
 * six-digit code. The result arrives in onThirdAccountVerifyCode, which hands off to the
 * account-manage fragment's Wx or Dy login according to mBindType. One shared instance is reused,
 * so mBindType carries over between visits.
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

import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

import org.json.JSONObject;

public class DodThirdAccountVerifyFragment extends DodLoginBaseFragment {

    /**
     * Created lazily by newInstance and returned to every caller, so all of them share one
     * fragment and its fields.
     */
    private static DodThirdAccountVerifyFragment fragment;
    private CountDownTimer mCountDownTimer;

    private EditText mVerifyCodeEdit;
    private TextView mGetVerifyCodeBtn;
    private Button mConfirmBtn;
    private View mBackLayout;
    private TextView mPhoneView;
    /**
     * Picks the login started after a successful check; any value other than BIND_TYPE_DY falls
     * through to the Wx login.
     */
    private int mBindType=BIND_TYPE_WX;    //绑定类型;

    public static final  int BIND_TYPE_WX =1;
    public static final  int BIND_TYPE_DY =2;


    public static DodThirdAccountVerifyFragment newInstance() {
        if(fragment == null){
            fragment = new DodThirdAccountVerifyFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, matching the single shared instance
        // from newInstance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_unbind_mobile_layout"), null);
        init();
        return mView;
    }

    private void init() {
        TextView titleTextView = mView.findViewById(ResourceUtils.getId(mContext, "title"));
        titleTextView.setText(ResourceUtils.getStringId(mContext, "dod_account_third_bind_text"));
        mBackLayout = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mBackLayout.setOnClickListener(this);
        mPhoneView= mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_edt"));
        // Only a label; send and confirm each reread the bound phone from DodUserManager rather
        // than using this text.
        mPhoneView.setText("当前手机号: "+DodUserManager.getInstance().getBingPhone());
        mGetVerifyCodeBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_get_verify_code_tv"));
        mGetVerifyCodeBtn.setOnClickListener(this);
        mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
        mVerifyCodeEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_code_edt"));
        // With state saving off, Android does not restore an old code into the field when the view
        // is rebuilt.
        mVerifyCodeEdit.setSaveEnabled(false);
        // Clearing the text before the watcher is attached means no change callback runs while
        // mConfirmBtn is still unassigned.
        mVerifyCodeEdit.setText("");
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is usable only at exactly six characters; five or seven characters
                // disable it and restore the plain background.
                mConfirmBtn.setEnabled(s.length() == 6);
                mConfirmBtn.setBackgroundResource(
                        s.length() == 6
                                ? UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)
                                : ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background"));
            }
        });
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);
        mConfirmBtn.setEnabled(false);
        mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems")).setOnClickListener(this);
    }

    public void setBindType(int bindType) {
        this.mBindType = bindType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackLayout) {
            DodSdkUtils.removeToFragment(this,
                    DodAccountManageFragment.newInstance(),
                    getFragmentManager(), DodAccountManageFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mGetVerifyCodeBtn) {
            sendVerifyCode();
        } else if (v == mConfirmBtn) {
            verifyCode();
        } else {
            // Any click not matched above, such as on the dod_meet_problems view, calls
            // showKeFuView.
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    /**
     * The bound phone must pass the format check or a toast is shown and no SMS is requested; the
     * cooldown is started by setData(true), not here.
     */
    private void sendVerifyCode() {
        String phone = DodUserManager.getInstance().getBingPhone();
        if (!DodSdkUtils.isPhoneNumberValid(phone)) {
            ToastUtil.getInstance(mContext).showToast(
                ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
            return;
        }
        DodUserManager.getInstance().mobileSendSms(phone, "bind_third", "DodThirdAccountVerifyFragment");
    }

    private void verifyCode() {
        String phone = DodUserManager.getInstance().getBingPhone();
        String code = mVerifyCodeEdit.getText().toString();
        if (!DodSdkUtils.isPhoneNumberValid(phone)
            || (code.length() != 6)) {
            ToastUtil.getInstance(mContext).showToast(
                ResourceUtils.getStringId(
                    mContext, "dod_login_mobile_verify_desc"));
            return;
        }
        DodSdkUtils.showProgressDialog(this, false);
        // The fragment is registered as the event listener before the request, so the result
        // reaches onThirdAccountVerifyCode, which also hides the progress dialog.
        DodUserManager.getInstance().setUserEventListener(this);
        DodUserManager.getInstance().verifyThirdAccountCode(phone, code);
    }

    @Override
    public void onThirdAccountVerifyCode(int ret, JSONObject data) {
        DodSdkUtils.hideProgressDialog(this);
        // Any nonzero ret is a failure; the message comes from the optional "info" field, or is
        // empty when data is null.
        if (ret !=0) {
            String msg = data != null ? data.optString("info", "") : "";
            DodSdkErrorDefine.notifyFailedMsg(mContext, msg, ret);
        } else {
            //直接跳转第三方授权登录 ;
            DodAccountManageFragment accountManageFragment = DodAccountManageFragment.newInstance();
            if (mBindType == BIND_TYPE_DY)
                accountManageFragment.startDyLogin();
            else
                accountManageFragment.startWxLogin();
        }
    }

    public void setData(boolean isRequestCode) {
        if (isRequestCode) {
            createCountDownTimer();
        }
    }

    private void createCountDownTimer() {
        // Any running timer is cancelled first, so two countdowns never write to the button at
        // once.
        resetVerifyCodeButton();
        mGetVerifyCodeBtn.setEnabled(false);
        // The delay is in seconds; zero or negative means no cooldown and the button is re-enabled
        // at once.
        int delayTime = DodUserManager.getInstance().getRequestVerifyCodeTime();
        if (delayTime <= 0) {
            resetVerifyCodeButton();
            return;
        }
        // Multiplying by 1000L keeps the milliseconds in long range; 60 seconds gives 60000 ms
        // with a tick each second, and a tick at 42500 ms left shows 42 followed by the countdown
        // text.
        mCountDownTimer = new CountDownTimer(delayTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyCodeBtn.setText(millisUntilFinished / 1000
                    + mContext.getResources().getString(
                    ResourceUtils.getStringId(mContext, "dod_verifycode_countdown")));
            }

            @Override
            public void onFinish() {
                resetVerifyCodeButton();
            }
        }.start();
    }

    /**
     * Tolerates a missing timer or button, so it can run before init or after the view is gone.
     */
    private void resetVerifyCodeButton() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mGetVerifyCodeBtn != null) {
            mGetVerifyCodeBtn.setEnabled(true);
            mGetVerifyCodeBtn.setText(ResourceUtils.getStringId(mContext, "dod_get_verify_code"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with the view, so the timer does not keep writing to a detached
        // button.
        resetVerifyCodeButton();
    }

}
