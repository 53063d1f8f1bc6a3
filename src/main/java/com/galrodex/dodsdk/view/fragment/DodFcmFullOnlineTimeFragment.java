/*
 * Screen shown when a player's online time or allowed login window is used up, or when real-name
 * status blocks play. updateView reads hasOnlineTime, the certificate name, real-name state and
 * isInLoginTime from DodUserManager, branches on DodCoreConfig.nppa_real_name, sets the tip, and
 * in some branches calls FullTimeUpView to leave only the switch button. onClick uses the same
 * nppa_real_name split: the switch button goes to mobile login and logs out, and the confirm
 * button either opens the real-name-again screen or logs out and closes this one.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

public class DodFcmFullOnlineTimeFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";

    private TextView mTipContent;
    private TextView mSwitchBtn;
    private TextView mConfirmBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the context's inflater with no parent instead of using the passed
        // inflater and container.
        mView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "dod_login_invaild_realname_olduser_layout"), null);
        init();
        return mView;
    }

    private void init(){
        mSwitchBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_tv"));
        mSwitchBtn.setOnClickListener(this);
        // The switch button gets the default button background and text color, while confirm gets
        // DEFAULT_BTN_BG below.
        mSwitchBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BACKGROUND)));
        mSwitchBtn.setTextColor(mContext.getResources().getColor(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_COLOR)));
        mConfirmBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_tv"));
        mConfirmBtn.setOnClickListener(this);
        mConfirmBtn.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.DEFAULT_BTN_BG)));
        mTipContent = mView.findViewById(ResourceUtils.getId(mContext, "dod_content_tv"));
        // Must run after both buttons are found, because FullTimeUpView changes both of them.
        updateView();
    }

    /**
     * hasOnlineTime wins and always gives dod_fcm_tip. Otherwise, with nppa_real_name == 0, a
     * non-empty certific name gives the invaild tip plus the single-button layout, and an empty
     * one picks the tip by isInLoginTime. With any other nppa_real_name, state 0 gives
     * dod_fcm_tip. A non-zero state outside the not-login time gives the not-in-time tip plus the
     * single-button layout.
     */
    private void updateView(){
        String tip = "";
        boolean hasTime = DodUserManager.getInstance().hasOnlineTime();
        Log.d(TAG, "hasTime: "+hasTime);
        if (hasTime) {
            tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
        } else {
            String certificName = DodUserManager.getInstance().getCertificName();
            //未校验版本
            if (DodCoreConfig.nppa_real_name == 0) {
                //先判断有没有实名
                if (!TextUtils.isEmpty(certificName)) {
                    Log.e("DodSDK", "updateView: ");
                    tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                    FullTimeUpView();
                } else {
                    //判断是否在禁止登录时间内
                    Boolean inTime = DodUserManager.getInstance().isInLoginTime();
                    Log.d(TAG, "inTime: "+inTime);
                    // In this branch the layout is left alone, so both buttons stay visible
                    // whichever tip is chosen.
                    if (!inTime) {
                        tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
                    } else {
                        tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                        Log.d(TAG, "updateView: ============");
                    }
                }
            } else {
                //校验版本判断是否已经实名
                int realNameState = DodUserManager.getInstance().getRealNameState();
                //未实名
                if (realNameState == 0) {
                    tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_fcm_tip"));
                } else {
                    Boolean inTime = DodUserManager.getInstance().isInLoginTime();
                    if (!inTime) {
                        tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_not_in_time_login_tips"));
                        FullTimeUpView();
                    } else {
                        // A non-zero state inside the login time gives the invaild tip and keeps
                        // both buttons.
                        tip = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dodsdk_not_adult_invaild_tips"));
                    }
                }
            }
        }
        mTipContent.setText(tip);
    }

    private void FullTimeUpView(){
        Log.d(TAG, "FullTimeUpView: ");
        // GONE, unlike INVISIBLE, frees the confirm button's space so the switch button can take
        // the full row.
        mConfirmBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置左右外边距
        layoutParams.setMargins(80, 0, 80, 0);
        mSwitchBtn.setPadding(0, 20, 0, 20);
        mSwitchBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == mSwitchBtn){
            try {
                // Fresh login screen marked as not pushed from the account center.
                DodMobileLoginFragment fragment = DodMobileLoginFragment.newInstance();
                fragment.setAccountCenterPush(false);
                // Navigates to the login screen first, then logs out and shows the logout toast;
                // any exception along the way is printed and the click has no further effect.
                DodSdkUtils.removeToFragment(this, fragment, this.getFragmentManager(),
                        DodMobileLoginFragment.class.getName(), ResourceUtils.getId(this.mContext, "rl_login_root"));
                DodUserManager.getInstance().logout();
                String toast = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(toast,Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } if(view == mConfirmBtn){
            DodUserManager.getInstance().getCertificName();
            if (DodCoreConfig.nppa_real_name == 0) {
                // When a real-name entry is needed, the real-name-again screen opens with its
                // close button shown; otherwise the player is logged out, gets the toast and this
                // screen closes.
                if (DodUserManager.getInstance().getNeedSetReal()) {
                    DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                    fragment.setShowClose(true);
                    DodSdkUtils.removeToFragment(this, fragment, this.getFragmentManager(),
                            DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(this.mContext, "rl_login_root"));
                } else {
                    DodUserManager.getInstance().logout();
                    String toast = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(toast,Toast.LENGTH_LONG);
                    finish();
                }
            }else{
                int realNameState = DodUserManager.getInstance().getRealNameState();
                // State 0 opens the real-name-again screen without calling setShowClose; any other
                // state logs out, shows the toast and closes this screen.
                if(realNameState == 0){
                    DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                    DodSdkUtils.removeToFragment(this, fragment, this.getFragmentManager(),
                            DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(this.mContext, "rl_login_root"));
                }else {
                    DodUserManager.getInstance().logout();
                    String toast = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(toast,Toast.LENGTH_LONG);
                    finish();
                }
            }
        }
    }
}
