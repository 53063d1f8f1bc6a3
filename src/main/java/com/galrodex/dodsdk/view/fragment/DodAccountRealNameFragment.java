/*
 * Runs a real-name check: the user enters a name and an ID, both are checked on commit, and a
 * confirmation overlay appears before the values go to DodUserManager.setRealName. Text watchers
 * on the two fields track only their lengths, and only to switch the commit button's background.
 * The close button leads either straight out of the flow or to a reminder overlay. That overlay's
 * cancel button then routes to phone registration, password reset or finishing, based on flags
 * read from DodUserManager. setShowClose and setPayShow take effect only if called before the view
 * is created, because init reads them to pick the visible button and the description text.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

public class DodAccountRealNameFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    /**
     * newInstance stores one instance here and returns it on every later call, so setters called
     * on the result configure that same shared object.
     */
    private static DodAccountRealNameFragment dodRealNameFragment;
    private RelativeLayout mCloseBtn;
    private RelativeLayout mBackBtn;
    private RelativeLayout mAuthenticationTips;
    private EditText mNameEdit;
    private EditText mIDEdit;

    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private RelativeLayout mSubmit;
    private TextView mRealNameTxt;
    private TextView mRealNameDescTxt;

    private TextView mCloseSubmitBtn;
    private TextView mCloseCancelBtn;

    private Button mCommitBtn;

    /**
     * nameLengthOk follows the name field (at least 2 characters) and idLengthOk the ID field (15 to 18
     * characters). Together they only pick the commit button's background; they never enable or
     * block it.
     */
    private boolean nameLengthOk = false;
    private boolean idLengthOk = false;
    /**
     * Static, so a value set through any instance is what every later init reads, and it keeps its
     * last setting until changed again.
     */
    private static boolean mShowClose = false;
    /**
     * Read in init to choose the description text and in onClick to choose what closing does; it
     * must be set before onCreateView for the text to follow it.
     */
    private boolean mshowPay = false;

    public void setPayShow(boolean showPay) {
        mshowPay = showPay;
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    public static DodAccountRealNameFragment newInstance() {
        if (dodRealNameFragment == null) {
            dodRealNameFragment = new DodAccountRealNameFragment();
        }
        return dodRealNameFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, so fields such as mshowPay persist
        // while the view is rebuilt through onCreateView and init.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_realname_layout"), null);
        init();
        return mView;
    }

    private void init() {
        Log.e(TAG, "init: =======================```````````````");
        // The flags are reset because a reused instance keeps the old values, while the freshly
        // inflated fields start empty with the greyed background.
        nameLengthOk = false;
        idLengthOk = false;
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(DodAccountRealNameFragment.this);

        mBackBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_back_rl"));


        mSubmit = mView.findViewById(ResourceUtils.getId(mContext, "dod_submit_info_rl"));
        // Both overlays start hidden; onClick shows the submit overlay after a valid commit and
        // the authentication tips after close.
        mSubmit.setVisibility(View.INVISIBLE);

        mRealNameTxt = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_tv"));
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_tv"));
        mConfirmBtn.setOnClickListener(DodAccountRealNameFragment.this);
        mCancelBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_cancel_tv"));
        mCancelBtn.setOnClickListener(DodAccountRealNameFragment.this);

        mCommitBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_commit_btn"));

        mBackBtn.setOnClickListener(DodAccountRealNameFragment.this);
        mCommitBtn.setOnClickListener(DodAccountRealNameFragment.this);

        mAuthenticationTips = mView.findViewById(ResourceUtils.getId(mContext, "dod_authentication_rl"));
        mAuthenticationTips.setVisibility(View.INVISIBLE);

        mCloseSubmitBtn = mView.findViewById(ResourceUtils.getId(mContext, "tips_confirm"));
        mCloseSubmitBtn.setOnClickListener(DodAccountRealNameFragment.this);

        mCloseCancelBtn = mView.findViewById(ResourceUtils.getId(mContext, "tips_cancel"));
        mCloseCancelBtn.setOnClickListener(DodAccountRealNameFragment.this);

        mRealNameDescTxt = mView.findViewById(ResourceUtils.getId(mContext, "textdesc"));
        if (mshowPay) {
            mRealNameDescTxt.setText(ResourceUtils.getStringId(mContext, "dodsdk_pay_relname_tips"));
        } else {
            mRealNameDescTxt.setText(ResourceUtils.getStringId(mContext, "dod_account_center_realname_desc_text"));
        }

        mNameEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_acc"));
        mIDEdit = mView.findViewById(ResourceUtils.getId(mContext, "edt_login_pwd"));
        // Turning off saved state stops Android from restoring typed text into the new fields,
        // which keeps them empty and in step with the reset flags.
        mNameEdit.setSaveEnabled(false);
        mIDEdit.setSaveEnabled(false);

        // The button is always enabled, so validation happens only in onClick; it starts with the
        // dod_sdk_button_lan_hui background used whenever either field is out of range.
        mCommitBtn.setEnabled(true);
        mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));


        mNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                // Counts UTF-16 characters: a two-character name sets the flag, and one character
                // or an empty field clears it.
                if (editable.length() >= 2) {
                    nameLengthOk = true;
                } else {
                    nameLengthOk = false;
                }

                // Both watchers test the same combined condition, so whichever field changed last
                // decides the background.
                if (nameLengthOk && idLengthOk) {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
                } else {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
                }
            }
        });

        mIDEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                // Only the length is checked here: 15 or 18 characters pass, 14 or 19 fail. The
                // content is checked on commit by isLegalId.
                if (editable.length() >= 15 && editable.length() <= 18) {
                    idLengthOk = true;
                } else {
                    idLengthOk = false;
                }

                if (idLengthOk && nameLengthOk) {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_selector")));
                } else {
                    mCommitBtn.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "dod_sdk_button_lan_hui")));
                }


            }
        });
        // Exactly one of close and back is visible. With mShowClose false the back button shows,
        // and it removes this fragment directly.
        if (!mShowClose) {
            mCloseBtn.setVisibility(View.INVISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);

        } else {
            mCloseBtn.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.INVISIBLE);
        }
        mNameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mBackBtn) {
            CloseMask();
            DodSdkUtils.closeFragment(DodAccountRealNameFragment.this, getFragmentManager());

        } else if (mCommitBtn == v) {

            String name = mNameEdit.getText().toString();
            // The name is checked first, and a failure shows its toast and returns before the ID
            // is looked at, so only one error appears per tap.
            if (TextUtils.isEmpty(name)
                    || !DodSdkUtils.isLegalName(name)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_nameerror"));
                return;
            }

            String id = mIDEdit.getText().toString();
            if (TextUtils.isEmpty(id) || !DodSdkUtils.isLegalId(id)) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_account_center_realname_iderror"));
                return;
            }
            // The name and ID are filled into the format string and shown in the submit overlay.
            // Nothing is sent until the confirm button is tapped.
            String info = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_center_realname_commit_tips_content"), name, id);
            mRealNameTxt.setText(info);
            mSubmit.setVisibility(View.VISIBLE);

        } else if (mConfirmBtn == v) {
            // The fields are read again at confirm time, and the progress dialog is shown before
            // setRealName is called.
            String name = mNameEdit.getText().toString();
            DodSdkUtils.showProgressDialog(this, false);
            String id = mIDEdit.getText().toString();
            DodUserManager.getInstance().setRealName(name, id);
        } else if (mCancelBtn == v) {
            mSubmit.setVisibility(View.INVISIBLE);
        } else if (v == mCloseBtn) {
            // In pay mode, close requests the remaining online time and finishes at once.
            // Otherwise it shows the tips overlay, whose two buttons are handled below.
            if (mshowPay) {
                showLeftTime();
                finish();
            } else {
                mAuthenticationTips.setVisibility(View.VISIBLE);
            }
        } else if (v == mCloseSubmitBtn) {
            // tips_confirm only hides the overlay, which returns the user to the form.
            mAuthenticationTips.setVisibility(View.INVISIBLE);
        } else if (v == mCloseCancelBtn) {
            // tips_cancel leaves the form. A required phone binding takes precedence over
            // set-password type 1, and any other case finishes after requesting the remaining
            // online time.
            int type = DodUserManager.getInstance().getSetPwdType();
            if (DodUserManager.getInstance().getNeedSetPhone()) {
                DodMobileRegisterFragment registerFragment = DodMobileRegisterFragment.newInstance();
                // The shared registration instance is shown with its close button, then replaces
                // this fragment in the rl_login_root container.
                registerFragment.setShowClose(true);

                DodSdkUtils.removeToFragment(DodAccountRealNameFragment.this, registerFragment, getFragmentManager(), DodMobileRegisterFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));

            } else if (type == 1) {
                DodMobileReSetPasswordFragment passwordFragment = new DodMobileReSetPasswordFragment();
                // A new password-reset fragment is built each time, with its back button hidden so
                // the user cannot return here.
                passwordFragment.setShowBack(false);
                DodSdkUtils.removeToFragment(DodAccountRealNameFragment.this, passwordFragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(),
                        ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                showLeftTime();
                finish();
            }
        }
    }

    /**
     * Only logs and calls getCanOnlineTime; nothing it returns is used here.
     */
    private void showLeftTime() {
        Log.e(TAG, "showLeftTime: ~~~~~~~~~~~~~~~~~~~");
        DodUserManager.getInstance().getCanOnlineTime();
    }
}
