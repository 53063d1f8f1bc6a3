/*
 * Activation-code screen: the player types a code, and the confirm button is enabled only while
 * the field holds exactly 8 characters. Confirm hands the text to DodUserManager.activeGame. Close
 * cancels the pending login through DodUserManager and finishes. newInstance returns one shared
 * instance, created on the first call.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * 玩家进行游戏激活页面
 */
public class DodLoginActiveFragment extends DodLoginBaseFragment {
    private static DodLoginActiveFragment dodLoginActiveFragment;
    private final String key = "Active_Login";

    private EditText mActiveEdit;
    private Button mGetActiveBtn;
    private Button mConfirmBtn;
    private RelativeLayout mCloseBtn;

    public static DodLoginActiveFragment newInstance() {
        if (dodLoginActiveFragment == null) {
            dodLoginActiveFragment = new DodLoginActiveFragment();
        }
        return dodLoginActiveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // KEY is inherited from the base class and is set here, before inflating, to the same text
        // as the key field.
        KEY = "Active_Login";
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_active_game_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mActiveEdit = mView.findViewById(ResourceUtils.getId(mContext, "dod_active_active_code_edit"));
        mGetActiveBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_active_get_active_btn"));
        mGetActiveBtn.setOnClickListener(this);
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_active_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);
        // Starts disabled; only the text watcher below turns it on.
        mConfirmBtn.setEnabled(false);
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_rl"));
        mCloseBtn.setOnClickListener(this);
        mActiveEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length counts characters of any kind: '1234567' leaves the button off,
                // '12345678' turns it on, and a ninth character turns it off again.
                if (editable.toString().length() == 8) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
            }
        });
        // With saving off, a re-created view starts with an empty field, which matches the confirm
        // button starting disabled.
        mActiveEdit.setSaveEnabled(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mCloseBtn) {
            // cancelLogin runs before finish, so leaving through close always ends the pending
            // login.
            DodUserManager.getInstance().cancelLogin();
            finish();
        } else if (view == mGetActiveBtn) {

        } else if (view == mConfirmBtn) {
            String numbers = mActiveEdit.getText().toString();
            // An empty field shows the prompt toast and nothing is sent.
            if (TextUtils.isEmpty(numbers) && numbers.length() == 0) {
                ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dod_login_input_active_code"));
                return;
            }
            // The code is passed exactly as typed, with no trimming.
            DodUserManager.getInstance().activeGame(numbers);
        }
    }

    private final static String TAG = "DodSDK";
}
