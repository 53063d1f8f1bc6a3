/*
 * Confirmation screen in the guest upgrade flow. It offers either to log straight into the
 * existing guest account or to continue upgrading. The body text and the first button's label
 * depend on whether DodUserManager holds a bound phone. Continuing moves to the shared
 * DodGuestMobileBindFragment in rl_login_root when there is no bound phone, and finishes
 * otherwise.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.UIResourcesUtils;

/**
 * 游客升级二次确认提示
 */
public class DodGuestUpGradeTipsFragment extends DodLoginBaseFragment {
    private TextView mGuestLoginBtn, mUpdateAccountBtn, mContentTv;
    private final static String TAG = "DodSDK";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Fragment数据的保存,这个方法的调用能保证这个Fragment在重新创建的时候不会被销毁并且会保存其状态（即，当你旋转屏幕时）
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "dod_account_guest_upgrade_tips_layout"), null);
        init();
        return mView;
    }

    private void init() {
        mGuestLoginBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_guest_login_tv"));
        mGuestLoginBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
        mGuestLoginBtn.setOnClickListener(this);
        mUpdateAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_tv"));
        mUpdateAccountBtn.setOnClickListener(this);
        mUpdateAccountBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mUpdateAccountBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext,
                UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mContentTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_tips_content_tv"));
        mContentTv.setOnClickListener(this);
        String string = mContext.getResources().getString(ResourceUtils.getStringId(mContext,
                "dod_account_guest_tip_str"));
        mContentTv.setText(string);
        // With no bound phone, the default guest tip is replaced by the third-party tip and the
        // button reads "continue login".
        if (TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())) {
            mGuestLoginBtn.setText(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_continue_login")));
            string = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_third_tip_str"));
            mContentTv.setText(string);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mGuestLoginBtn) {
            /**
             * 游客升级过程中点击此按钮，直接登录到之前未升级的游客账号。
             */
            DodSDKUser.setSetTime(false);
            // The login path clears the set-time flag, queries online time, reports registration,
            // delivers the current user and custom params to the login callback, and finishes.
            // This matches the order the bind screen's close path uses.
            DodUserManager.getInstance().getCanOnlineTime();
            DodSdkLogger.d(TAG, "mGuestLoginBtn ");
            DodUserManager.getInstance().xhRegReport();
            DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(),
                    DodUserManager.getInstance().getLogiCustomParams());
            finish();
            //登录到游客升级前的账号
        }
        // Written as a separate if rather than else-if, but a tap matches only one button, so at
        // most one branch runs.
        if (v == mUpdateAccountBtn) {
            if (TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())) {
                // newInstance returns the shared bind instance, so its static account-center flag
                // keeps whatever value was last set.
                DodSdkUtils.removeToFragment(this, DodGuestMobileBindFragment.newInstance(), getFragmentManager(),
                        DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                finish();
            }
            //继续当前升级流程
        }
    }
}
