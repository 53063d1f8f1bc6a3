/*
 * Handles phone-number and password login, with links to register, reset the password, go back or
 * contact customer service. onCreate and onHiddenChanged call initAutoCompleteAccounts for phone
 * accounts. init then binds the views, adds the two text watchers and prefills the fields from the
 * first record in mAccount_pwd, or from mOldStr. The password watcher keeps pwdLengthValid and the
 * button background up to date. The account watcher enables login and stores the phone number on
 * DodUserManager once both flags hold. onClick checks the fields again before calling
 * mobileVerifyPwd, and routes the other buttons to their fragments.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodMobileVerifyPwdFragment extends DodLoginBaseFragment {
    /**
     * A single shared instance, returned by newInstance every time after its first call.
     */
    private static DodMobileVerifyPwdFragment dodMobileVerifyPwdFragment;

    public static DodMobileVerifyPwdFragment newInstance() {
        if (dodMobileVerifyPwdFragment == null) {
            dodMobileVerifyPwdFragment = new DodMobileVerifyPwdFragment();
        }
        return dodMobileVerifyPwdFragment;
    }

    private static final String TAG = "DodSDK";
    private EditText mAccountEdt;
    private EditText mPwdEdit;
    private TextView mRegisterBtn;
    private RelativeLayout mBackrl;
    private TextView mLoginBtn;
    private View mBackBtn;
    private View mMeetProblemsBtn;
    private ImageView mLoginPhoneView;
    private ImageView mLoginPwdView;
    private TextView forget_pwd;
    /**
     * Static, so setAccountCenterPush sets one value shared by the whole class, not by each
     * instance.
     */
    private static boolean isAccountCenterPush;

    public void setAccountCenterPush(boolean accountCenterPush) {
        isAccountCenterPush = accountCenterPush;
    }

    /**
     * 登录账号
     * 密码是否输入正确
     */
    private boolean phoneValid = true;
    /**
     * phoneValid records whether the account is a valid phone number, and pwdLengthValid whether the password
     * has at least 6 characters. Both must hold before the account watcher enables login.
     */
    private boolean pwdLengthValid = false;
    private final String key = "MobileVerfyPassword_Login";
    /**
     * When non-empty, replaces the saved account in init and is put back into the account field
     * each time the fragment is shown again.
     */
    public String mOldStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mOldStr and the validity flags across activity recreation.
        this.setRetainInstance(true);
        initAutoCompleteAccounts(TYPE_AUTO_PHONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only runs when the fragment becomes visible. Setting the text fires the account watcher,
        // which may enable login.
        if (!hidden) {
            initAutoCompleteAccounts(TYPE_AUTO_PHONE);
            if (mAccountEdt != null && mOldStr != null) {
                mAccountEdt.setText(mOldStr);
                mAccountEdt.setSelection(mOldStr.length());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited KEY to the same string held in the key field.
        KEY = "MobileVerfyPassword_Login";
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_mobile_login_verify_password_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mMeetProblemsBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_meet_problems"));
        mMeetProblemsBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.CONTACT_SERVICE_BTN)));
        mMeetProblemsBtn.setOnClickListener(this);
        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_back_btn"));
        mBackBtn.setOnClickListener(this);
        mAccountEdt = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_edt"));
        mLoginPwdView = mView.findViewById(ResourceUtils.getId(mContext, "password_login_icon"));
        mLoginPwdView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.PASSWORD_VIEW)));
        mLoginPhoneView = mView.findViewById(ResourceUtils.getId(mContext, "account_login_icon"));
        mLoginPhoneView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.REAL_NAME_ICON)));
        mPwdEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_password_edt"));
        // The variation masks the typed characters.
        mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_account_login_tv"));
        // With saving off, the framework does not restore the field contents; they come from the
        // prefill logic below.
        mAccountEdt.setSaveEnabled(false);
        mPwdEdit.setSaveEnabled(false);
        mLoginBtn.setOnClickListener(this);

        mRegisterBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_login_register_tv"));
        mRegisterBtn.setOnClickListener(this);
        mRegisterBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mRegisterBtn.setTextColor(
                mContext.getResources().getColor(
                        UIResourcesUtils.getResId(
                                mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR
                        )
                )
        );

        forget_pwd = mView.findViewById(ResourceUtils.getId(mContext, "dod_forget_password_tv"));
        forget_pwd.setOnClickListener(this);
        forget_pwd.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        forget_pwd.setTextColor(
                mContext.getResources().getColor(
                        UIResourcesUtils.getResId(
                                mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR
                        )
                )
        );

        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets the active background as soon as text is present; afterTextChanged repeats
                // this and also handles the empty case.
                if (!TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils
                            .getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pwd = editable.toString();
                // "12345" gives false and "123456" gives true. This watcher sets only the flag and
                // the background; the button is enabled later by the account watcher.
                pwdLengthValid = pwd.length() >= 6;
                if (!TextUtils.isEmpty(editable.toString())) {
                    mLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.
                            getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
                } else {
                    mLoginBtn.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_login_btn_background")));
                }
            }
        });
        mAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit. This watcher only ever enables the button; it never
                // disables it.
                phoneValid = false;
                phoneValid = DodSdkUtils.isPhoneNumberValid(editable.toString());
                if (phoneValid && pwdLengthValid) {
                    mLoginBtn.setEnabled(true);
                    // The manager's login phone tracks the latest account text that passed both
                    // checks.
                    DodUserManager.getInstance().setLoginPhoneNum(editable.toString());
                }
            }
        });

        //添加历史账号到输入框
        {
            // Prefill order matters. Both watchers are already registered, and the password is set
            // before the account, so the account watcher sees pwdLengthValid already computed and can
            // enable login for a valid prefilled pair.
            if (mAccount_pwd != null && mAccount_pwd.size() > 0) {
                // Uses only the first saved record. split treats mFenge as a regular expression;
                // element 0 is the account and element 1, if present, is the password.
                String recordaccount = mAccount_pwd.get(0);
                String[] array = recordaccount.split(mFenge);
                if (array.length > 1) {
                    mPwdEdit.setText(array[1]);
                }
                // A non-empty mOldStr takes priority over the account from the saved record, while
                // the saved password is still used.
                if (mOldStr != null && !mOldStr.isEmpty()) {
                    mAccountEdt.setText(mOldStr);
                    mAccountEdt.setSelection(mOldStr.length());
                } else {
                    if (array.length > 0) {
                        mAccountEdt.setText(array[0]);
                        mAccountEdt.setSelection(array[0].length());
                    }
                }
            } else {
                if (mOldStr != null && !mOldStr.isEmpty()) {
                    mAccountEdt.setText(mOldStr);
                    mAccountEdt.setSelection(mOldStr.length());
                }
            }
        }

        // The account input type is set after prefilling, so it does not affect the text already
        // placed.
        mAccountEdt.setInputType(InputType.TYPE_CLASS_TEXT);

        initView();
    }

    /**
     * 按配置隐藏客服按钮
     */
    private void initView() {
        if (!DodCoreConfig.isShowKeFuView()) {
            mMeetProblemsBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Back chooses its target in order: no online time left opens a new
        // DodFcmFullOnlineTimeFragment, an empty phone from getBingPhone replaces this with mobile
        // login, and otherwise it goes to the account center.
        if (v == mBackBtn) {
            String phone = DodUserManager.getInstance().getBingPhone();

            if (!DodUserManager.getInstance().hasOnlineTime()) {//无剩余在线时长
                DodSdkUtils.removeToFragment(this, new DodFcmFullOnlineTimeFragment(), getFragmentManager(), DodFcmFullOnlineTimeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (TextUtils.isEmpty(phone)) {
                DodSdkUtils.replaceToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodSdkUtils.removeToFragment(this, DodAccountCenterFragment.newInstance(), getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

            }
        } else if (v == mLoginBtn) {//登录
            String phone = mAccountEdt.getText().toString();
            // Checked again on click because the watchers may have enabled the button for earlier
            // text.
            if (phone.length() == 0 || !DodSdkUtils.isPhoneNumberValid(phone)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_mobile_phone_num_invalid"));
                return;
            }
            String pwd = mPwdEdit.getText().toString();
            // Only emptiness is rejected here; unlike the watcher, a password shorter than six
            // characters still passes.
            if (pwd.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "invalid_pwd_empty"));
                return;
            }
            // The phone is stored on the manager first, then mobileVerifyPwd sends the password
            // with false. The progress dialog stays up until the result is handled outside this
            // class.
            DodUserManager.getInstance().setLoginPhoneNum(mAccountEdt.getText().toString());

            DodUserManager.getInstance().mobileVerifyPwd(pwd, false);
            DodSdkUtils.showProgressDialog(this, false);
            return;

        } else if (v == forget_pwd) {//忘记密码
            DodMobileReSetPasswordFragment mobileReSetPasswordFragment = DodMobileReSetPasswordFragment.newInstance();
            // Marks the reset screen as opened from login, not from the account center, before
            // swapping it in.
            mobileReSetPasswordFragment.setAccountCenterPush(false);
            mobileReSetPasswordFragment.setLoginAccountPush(true);
            DodSdkUtils.removeToFragment(this, mobileReSetPasswordFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mRegisterBtn) {//注册按钮
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_reg_click");
            // showFragment adds the register screen without removing this one, unlike the other
            // branches.
            DodSdkUtils.showFragment(DodMobileRegisterFragment.newInstance(), getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (v == mMeetProblemsBtn) {
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Only calls the base class; none of this fragment's state is cleared here.
        super.onDestroyView();
    }
}
