/*
 * Builds the account center screen of the SDK login UI, with rows for password reset, real-name
 * status, phone binding, account switching, policies, customer service, feedback, account deletion
 * and third-party account management. newInstance hands out one shared, retained instance.
 * onCreateView inflates the layout, init wires every row to onClick and sets row icons, and
 * updateView sets texts and visibility from the current user and static DodCoreConfig flags.
 * updateView runs again each time the fragment is shown or onUpdate is called, so the rows pick up
 * changes made on other screens. Most clicks replace this screen with another in the rl_login_root
 * container, flagged as opened from the account center.
 */
package com.galrodex.dodsdk.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkEngine;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.util.UIResourcesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号中心页面
 */
public class DodAccountCenterFragment extends DodLoginBaseFragment {
    private static final String TAG = "DodSDK";
    /**
     * Holds the instance returned by newInstance; this class never clears it, so every caller gets
     * the same object.
     */
    private static DodAccountCenterFragment dodAccountCenterFragment;
    private View mCloseBtn;
    private RelativeLayout mResetPwdBtn;
    private RelativeLayout mManageAccountBtn;
    private RelativeLayout mContactServiceBtn;
    private RelativeLayout mRealNameBtn;
    private RelativeLayout mUpdateAccountBtn;
    private RelativeLayout mSwitchAccountBtn;
    private RelativeLayout mPrivacyBtn;
    private TextView mPhoneTv;
    private TextView mVersion;
    private RelativeLayout mUserAgreementBtn;
    private RelativeLayout mDeleTv;//账号注销
    private RelativeLayout mFeedBackRl;//反馈
    private View mRealNameView;
    private View mSwitchAccountView;
    private View mChangePasswordView;
    private View mPrivacyPolicyView;
    private View mUserPolicyView;
    private View mContactServiceView;
    private View mUpdateAccountIcon;
    private TextView mUpdateAccountTv;

    private String title;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so fields
     * set on it persist between openings.
     */
    public static DodAccountCenterFragment newInstance() {
        if (dodAccountCenterFragment == null)
            dodAccountCenterFragment = new DodAccountCenterFragment();
        return dodAccountCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps its fields across configuration changes of the host
        // activity, which suits the shared instance above.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout parameters are not resolved against the
        // container. mView is the base-class field that init reads from.
        mView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "dod_account_center_layout"), null);
        init();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Screens switched by hide and show do not get onCreateView again, so the view is
        // refreshed whenever it becomes visible.
        if (!hidden)
            updateView();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onUpdate(String msg) {
        // The message is ignored; any update notice only refreshes the view.
        updateView();
    }

    private void init() {
        // Ids are looked up by name at runtime, so each name must exist in the layout for the
        // calls that follow to work.
        mCloseBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_close_btn"));
        mCloseBtn.setOnClickListener(this);
        mResetPwdBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_reset_pwd_rl"));
        mResetPwdBtn.setOnClickListener(this);
        mContactServiceBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_contact_service_rl"));
        mContactServiceBtn.setOnClickListener(this);
        mRealNameBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_rl"));
        mRealNameBtn.setOnClickListener(this);
        mPrivacyBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_privacy_rl"));
        mPrivacyBtn.setOnClickListener(this);
        mUserAgreementBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_user_agreement_rl"));
        mUserAgreementBtn.setOnClickListener(this);
        mSwitchAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_rl"));
        mSwitchAccountBtn.setOnClickListener(this);
        mPhoneTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_tv"));
        Log.e(TAG, "init: " + DodUserManager.getInstance().getLoginAccount());
        // This is only the initial text; updateView may replace it with the nickname or hide the
        // view.
        mPhoneTv.setText(DodUserManager.getInstance().getLoginAccount());
        mUpdateAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_update_account_rl"));
        mUpdateAccountIcon = mView.findViewById(ResourceUtils.getId(mContext, "dod_mobile_view"));
        mUpdateAccountTv = mView.findViewById(ResourceUtils.getId(mContext, "zhsj"));
        mUpdateAccountBtn.setOnClickListener(this);
        //账号注销
        mDeleTv = mView.findViewById(ResourceUtils.getId(mContext, "dod_acc_sec_rl"));
        mDeleTv.setOnClickListener(this);
        mFeedBackRl = mView.findViewById(ResourceUtils.getId(mContext, "dod_acc_feedback_rl"));
        mFeedBackRl.setOnClickListener(this);
        mVersion = mView.findViewById(ResourceUtils.getId(mContext, "version"));
        mManageAccountBtn = mView.findViewById(ResourceUtils.getId(mContext, "dod_manage_account_rl"));
        mManageAccountBtn.setOnClickListener(this);
        mRealNameView = mView.findViewById(ResourceUtils.getId(mContext, "dod_real_name_view"));
        mSwitchAccountView = mView.findViewById(ResourceUtils.getId(mContext, "dod_switch_account_view"));
        mChangePasswordView = mView.findViewById(ResourceUtils.getId(mContext, "dod_change_password_view"));
        mPrivacyPolicyView = mView.findViewById(ResourceUtils.getId(mContext, "dod_privacy_policy_view"));
        mUserPolicyView = mView.findViewById(ResourceUtils.getId(mContext, "dod_user_policy_view"));
        mContactServiceView = mView.findViewById(ResourceUtils.getId(mContext, "dod_contact_service_view"));
        // Default row icons come from UIResourcesUtils per resource type. updateView may later
        // swap the update-account icon, so these defaults must be set before it runs.
        mUpdateAccountIcon.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_UPDATE_ACCOUNT)));
        mRealNameView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_REAL_NAME)));
        mSwitchAccountView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_SWITCH_ACCOUNT)));
        mChangePasswordView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_CHANGE_PASS)));
        mPrivacyPolicyView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_PRIVACY_POLICY)));
        mUserPolicyView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_USER_POLICY)));
        mContactServiceView.setBackground(mContext.getDrawable(UIResourcesUtils.getResId(mContext, UIResourcesUtils.ResourceType.ACCOUNT_CENTER_CONTACT_SERVICE)));

        // Runs last because it reads views assigned above.
        updateView();
    }


    private void updateView() {
        // For example, a Version of "1.2.3" is shown as "V1.2.3".
        mVersion.setText("V" + DodCoreConfig.Version);

        // isEmpty() is called on this value below, so it must be non-null; an empty string means
        // no phone is bound.
        String bindPhone = DodUserManager.getInstance().getBingPhone();
        DodSdkLogger.i("dodsdk","bindPhone is :" + bindPhone);

        //已登录且有昵称时显示昵称
        String nickName = DodUserManager.getInstance().getDodUser().getNickName();
        // The nickname wins. With a nickname and a login, it replaces the account text. Without a
        // nickname, an empty phone shows the update row for a logged-in user and hides both views
        // when no one is logged in. With a bound phone and no nickname, no branch runs and the
        // views keep their previous state.
        if(!TextUtils.isEmpty(nickName) && DodUserManager.getInstance().isLogined()){
            mPhoneTv.setVisibility(View.VISIBLE);
            mPhoneTv.setText(nickName);
        }else if (bindPhone.isEmpty() && DodUserManager.getInstance().isLogined()) {
            mPhoneTv.setVisibility(View.INVISIBLE);
            mUpdateAccountBtn.setVisibility(View.VISIBLE);
        } else if(bindPhone.isEmpty() && !DodUserManager.getInstance().isLogined()){
            mPhoneTv.setVisibility(View.INVISIBLE);
            mUpdateAccountBtn.setVisibility(View.INVISIBLE);
        }

    // With a bound phone and WeChat login off, the update row is relabelled as changing the bound
    // phone. A failed drawable lookup is only printed and leaves the earlier icon in place.
    if (!TextUtils.isEmpty(bindPhone) && !DodCoreConfig.WxLogin) {
        try {
            mUpdateAccountIcon.setBackground(mContext.getDrawable(ResourceUtils.getDrawableId(mContext, "dod_change_mobile_bind_phone")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUpdateAccountTv.setText(ResourceUtils.getStringId(mContext, "dod_change_bind_phone"));
    }

        // The contact row is hidden only when there is no web URL and the other service flag is 0.
        // It is never set back to visible here.
        if (TextUtils.isEmpty(DodCoreConfig.KefuUrl) && DodCoreConfig.qiyu_Kefu_enable == 0) {
            mContactServiceBtn.setVisibility(View.INVISIBLE);
        }
        //反馈
        if (DodCoreConfig.FeedBackEnable == 1) {
            // A flag value of 1 shows the row, and any other value hides it. INVISIBLE still keeps
            // the row's space in the layout, and the deletion row below follows the same rule.
            mFeedBackRl.setVisibility(View.VISIBLE);
        } else {
            mFeedBackRl.setVisibility(View.INVISIBLE);
        }
        //账号注销
        if (DodCoreConfig.AccountSecurityEnable == 1) {
            mDeleTv.setVisibility(View.VISIBLE);
        } else {
            mDeleTv.setVisibility(View.INVISIBLE);
        }
        //绑定微信登录
        if (!DodCoreConfig.LoginTypeGuest && DodCoreConfig.WxLogin) {
            // For a non-guest WeChat login, the phone row is replaced by the account management
            // row. GONE also frees its space. Because this runs last, it overrides the earlier
            // visibility choices for the update row.
            mUpdateAccountBtn.setVisibility(View.GONE);
            mManageAccountBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click. The dispatch below compares the clicked
        // view with the stored row references.
        super.onClick(v);
        if (v == mCloseBtn) {
            // Online time is read before the fragment closes. If time is left, the host is
            // finished; if not, DodFcmFullOnlineTimeFragment is shown in the login root container
            // instead.
            boolean hasTime = DodUserManager.getInstance().hasOnlineTime();
            DodSdkUtils.closeFragment(this, getFragmentManager());
            if (hasTime) {
                finish();
            } else {
                DodSdkUtils.hideToFragment(this, new DodFcmFullOnlineTimeFragment(), getFragmentManager(), DodFcmFullOnlineTimeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));

            }
        } else if (mSwitchAccountBtn == v) {
            //判断当前是否登录
            boolean hasLogin = DodUserManager.getInstance().isLogined();
            Log.d(TAG, "hasLogin: " + hasLogin);
            // A logged-in user sees a long toast and is logged out, then the host finishes.
            // Otherwise the mobile login screen opens, flagged as opened from here.
            if (hasLogin) {

                String tips = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_account_logout_tips_text"));
                ToastUtil.getInstance(mContext).showLoginSuccessToast(tips,Toast.LENGTH_LONG);
                DodUserManager.getInstance().logout();

                finish();
            } else {
                DodMobileLoginFragment fragment = DodMobileLoginFragment.newInstance();
                fragment.setAccountCenterPush(true);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mPrivacyBtn == v) {
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.SetShowType(DodXieyiFragment.XieYiType.yinsiZhengCeType);
            fragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mUserAgreementBtn == v) {
            DodXieyiFragment fragment = DodXieyiFragment.newInstance();
            fragment.setAccountCenterPush(true);
            fragment.SetShowType(DodXieyiFragment.XieYiType.yongHuXieYiType);
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodXieyiFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mRealNameBtn == v) {

            //实名认证
            NppaRealNameState = DodUserManager.getInstance().getRealNameState();
            // State 2 with nppa_real_name equal to 1 only triggers a new state query and opens no
            // screen. Otherwise states 1 and 2 open the screen in verified mode, and any other
            // value opens it in unverified mode.
            if(NppaRealNameState == 2 && DodCoreConfig.nppa_real_name == 1){
                DodUserManager.getInstance().GetRealNameState();
                return;
            }

            DodAccountRealNameAgainFragment dodAccountRealNameAgainFragment = new DodAccountRealNameAgainFragment();

            dodAccountRealNameAgainFragment.setAccountCenterPush(true);
            if (NppaRealNameState == 2 || NppaRealNameState == 1) {
                dodAccountRealNameAgainFragment.setIsRealName(true);
            } else {
                dodAccountRealNameAgainFragment.setIsRealName(false);
            }

            DodSdkUtils.removeToFragment(this, dodAccountRealNameAgainFragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mResetPwdBtn == v) {
            DodMobileReSetPasswordFragment fragment = DodMobileReSetPasswordFragment.newInstance();
            fragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mContactServiceBtn == v) {
            DodUserManager.getInstance().showKeFuView(getDodActivity());
        } else if (mUpdateAccountBtn == v) {
            String bindMobile = DodUserManager.getInstance().getBingPhone();
            // An empty bound phone opens the bind screen. A bound phone first resets the unbind
            // flag to false and then opens the unbind screen, which is not flagged as opened from
            // the account center.
            if (bindMobile.isEmpty()) {
                DodGuestMobileBindFragment fragment = DodGuestMobileBindFragment.newInstance();
                fragment.setAccountCenterPush(true);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                DodUserManager.getInstance().setIsUnBindMobile(false);
                DodMobileUnbindFragment fragment = DodMobileUnbindFragment.newInstance();
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodMobileUnbindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }

        } else if (mFeedBackRl == v) {
            DodFeedBackTipsFragment dodFeedBackTipsFragment = new DodFeedBackTipsFragment();
            DodSdkUtils.removeToFragment(this, dodFeedBackTipsFragment, getFragmentManager(), DodFeedBackTipsFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mDeleTv == v) {
            DodAccountSecurityFragment fragment = new DodAccountSecurityFragment();
            fragment.setAccountCenterPush(true);
            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountSecurityFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (mManageAccountBtn == v) {
            // The request is posted through DodSdkEngine with the app id and the current token.
            // onSuccess parses the reply and opens the management screen. onFail does nothing, so
            // a failed request leaves the user on this screen.
            DodSdkEngine.post(new Runnable() {
                @Override
                public void run() {
                    DodUserManager.getInstance().getThirdAccountList(DodCoreConfig.AppID, new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            JSONObject jsonObject = (JSONObject) data;
                            // A null reply skips everything, and no screen opens.
                            if (jsonObject != null) {
                                try {
                                    String wxNickName = "";
                                    String dyNickName = "";
                                    // Each array element is read as a string and parsed again as
                                    // JSON. Only entries with both type and nickname count, and
                                    // for a repeated type the last one wins. For example,
                                    // [{type:wechat,nickname:A},{type:douyin,nickname:B}] gives wx
                                    // A and dy B. A missing or null data key leaves both names
                                    // empty.
                                    if (!jsonObject.isNull("data")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String jsonStr = jsonArray.getString(i);
                                                JSONObject jsonData = new JSONObject(jsonStr);

                                                if (jsonData.has("type") && jsonData.has("nickname") && jsonData.getString("type").equals("wechat")) {
                                                    wxNickName = jsonData.getString("nickname");
                                                }
                                                if (jsonData.has("type") && jsonData.has("nickname") && jsonData.getString("type").equals("douyin")) {
                                                    dyNickName = jsonData.getString("nickname");
                                                }
                                            }
                                        }
                                    }
                                    DodSdkLogger.i("DodSDK", "dyNickName  :" + dyNickName + " wxNickName :" + wxNickName);
                                    accountManageClick(wxNickName, dyNickName);

                                } catch (JSONException e) {
                                    // A parse error is rethrown unchecked from inside the
                                    // callback.
                                    throw new RuntimeException(e);
                                }
                            }
                        }

                        @Override
                        public void onFail(Object msg) {

                        }
                    }, DodUserManager.getInstance().getToken());
                }
            });
        }
    }

    /**
     * Opens the shared account management screen with both nicknames. An empty string is passed
     * for a type with no matching entry.
     */
    public void accountManageClick(String wxNickName, String dyNickName) {
        DodAccountManageFragment dodAccountManageFragment = DodAccountManageFragment.newInstance();
        dodAccountManageFragment.setThirdAccountNickName(wxNickName, dyNickName);
        DodSdkUtils.removeToFragment(this, dodAccountManageFragment, getFragmentManager(), DodAccountManageFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

}
