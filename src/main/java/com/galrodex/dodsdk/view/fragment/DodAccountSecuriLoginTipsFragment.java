/*
 * Shows one tips screen in two modes, chosen by whether SetShowType was called. Without a type, it
 * shows a protection message followed by mUnBlockTime formatted as days, hours and minutes. In
 * that mode, confirm may report registration and deliver the login-success callback, and cancel
 * opens the account security page. With a type, the text and labels change, and both buttons show
 * a logout toast, log out and finish. SetUnBlockTime and SetShowType take effect only if called
 * before the view is created, since init reads them once.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodAccountSecuriLoginTipsFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    private Button mConfirmBtn;
    private Button mCancel;
    private TextView mTipsContent;
    private int mUnBlockTime;
    /**
     * Null selects the default protection mode; any non-null value switches every branch to the
     * delete-finished mode.
     */
    private AccountShowTipsType mShowType;

    /**
     * The code only tests mShowType for null, so the constant's identity never matters.
     */
    public enum AccountShowTipsType {
        Account_DELETE_FINISH_TIPS,
    }


    public void SetShowType(AccountShowTipsType type) {
        mShowType = type;
    }

    public void SetUnBlockTime(int time) {
        mUnBlockTime = time;
    }


    private TextView mDescEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mShowType and mUnBlockTime across configuration changes
        // while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_account_delete_finish_tips_layout"), null);
        init();
        return mView;
    }

    private void init() {

        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_confirm_btn"));
        mConfirmBtn.setOnClickListener(DodAccountSecuriLoginTipsFragment.this);

        // Button look comes from UIResourcesUtils resource types rather than fixed resource names.
        mConfirmBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));

        mCancel = mView.findViewById(ResourceUtils.getId(mContext, "dod_cancel"));
        mCancel.setOnClickListener(DodAccountSecuriLoginTipsFragment.this);

        mCancel.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));

        mTipsContent = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tips_tv"));

        // The default text is built first and replaced when mShowType is set; the button labels
        // change only in that case.
        String sContent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_protect_tips")) + timeFormatted(mUnBlockTime);
        if (mShowType != null) {
            sContent = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_delete_finish_tips"));
            mConfirmBtn.setText(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_ok")));
            mCancel.setText(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_sdk_change_account_text")));

        }

        // If the chosen string is empty, the layout's own text stays.
        if (!TextUtils.isEmpty(sContent)) {
            mTipsContent.setText(sContent);
        }

    }


    /**
     * Example: 90061 seconds gives 1 day, leaving 3661, then 1 hour, leaving 61, then 1 minute.
     * The final second is dropped, and the result joins each number with its label from day, hour
     * and minute, with no spaces. An input of 0 gives zeros for all three.
     */
    public String timeFormatted(int second) {

        String day = "天";
        String hour = "小时";
        String minute = "分钟";

        int days = second / 86400;            //转换天数
        second = second % 86400;            //剩余秒数
        int hours = second / 3600;            //转换小时
        second = second % 3600;                //剩余秒数
        int minutes = second / 60;            //转换分钟
        return days + day + hours + hour + minutes + minute;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mConfirmBtn) {
            if (mShowType != null) {
                String logoutTips = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(logoutTips, Toast.LENGTH_LONG);
                DodUserManager.getInstance().logout();
            } else {
                // The registration report and login-success callback fire only when no phone is
                // bound; with a bound phone, confirm just finishes.
                if (TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())) {
                    DodUserManager.getInstance().xhRegReport();
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(),
                            DodUserManager.getInstance().getLogiCustomParams());
                }
            }

            // Both confirm branches end here by finishing the fragment.
            finish();
            return;
        } else if (v == mCancel) {
            if (mShowType != null) {
                String logoutTips = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(logoutTips, Toast.LENGTH_LONG);
                DodUserManager.getInstance().logout();
                finish();
                return;
            }
            // A fresh instance is built rather than the shared newInstance one, and it replaces
            // this fragment in the rl_login_root container.
            DodAccountSecurityFragment securityFragment = new DodAccountSecurityFragment();

            DodSdkUtils.removeToFragment(DodAccountSecuriLoginTipsFragment.this, securityFragment, getFragmentManager(), DodAccountSecurityFragment.class.getName(),
                    ResourceUtils.getId(mContext, "rl_login_root"));

        }
    }
}
