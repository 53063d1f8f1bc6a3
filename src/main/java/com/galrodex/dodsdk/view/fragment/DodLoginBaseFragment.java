/*
 * Shared base for the SDK's login and account screens: every subclass registers itself as the user
 * manager's event listener, receives login, bind, SMS, real-name and token results, and reacts by
 * showing messages, swapping fragments inside the rl_login_root container, or closing the SDK
 * activities. Login successes all run the same sequence: showLoginSuccessTips, hide the progress
 * dialog, count the login with dataReport, save the account to the autocomplete history, then
 * loginTips, which picks the follow-up screen or calls finish(). The autocomplete history is
 * stored in the SDK's SharedPreferences as comma-joined "name❣password" entries, and subclasses
 * read it through initAutoCompleteAccounts and edit it through RemoveAccountPwd. The mask view and
 * payShow flag are static, so they are shared by every fragment built on this class.
 */
package com.galrodex.dodsdk.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodMinigameSDKHelper;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.api.DodUserEventListener;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit every DodUserEventListener callback from here and override only those whose
 * behaviour must differ, plus the onUpdate hook.
 */
public abstract class DodLoginBaseFragment extends Fragment implements DodUserEventListener, View.OnClickListener {
    protected Context mContext;
    protected View mView;
    private static final String TAG = "DodSDK";
    /**
     * Time of the last accepted click in milliseconds; onClick compares against it, and subclasses
     * are expected to maintain it.
     */
    protected long clickTime = 0;
    /**
     * Minimum gap between two clicks, 2000 ms.
     */
    protected final int BLANK_TIME = 2 * 1000;
    /**
     * Real-name state copied from the user manager in onCheckRealNameMsg; 1 and 2 both count as
     * real-named when configuring the next screen.
     */
    protected volatile int NppaRealNameState;

    /**
     * Static preference key under which the login count is stored; it is shared by all instances
     * and also written as the value of "login_key_flag".
     */
    protected volatile static String KEY = "Login";
    /**
     * Working copy of the stored login count, set by dataReport and reset to 0 by a successful
     * onDataReport.
     */
    protected volatile int dataReportNum;
    /**
     * Preference keys of the two autocomplete histories; each value is a comma-joined list of
     * entries of the form name, separator, password.
     */
    protected volatile String KEY_AUTO_ACCOUNT = "dod_key_auto_complete_account";
    protected volatile String KEY_AUTO_PHONE = "dod_key_auto_complete_phone";

    /**
     * History types for initAutoCompleteAccounts and RemoveAccountPwd. saveAutoCompleteAccounts
     * instead takes 1 for phone, 0 for account and 3 for guest, so only TYPE_AUTO_PHONE and
     * TYPE_AUTO_GUEST match its values.
     */
    protected final int TYPE_AUTO_ACCOUNT = 2;
    protected final int TYPE_AUTO_PHONE = 1;
    protected final int TYPE_AUTO_GUEST = 3;
    /**
     * Separator between a stored account name and its password; a stored entry with no separator
     * carries no password.
     */
    protected final String mFenge = "❣";
    /**
     * In-memory copy of the history last loaded by initAutoCompleteAccounts; it stays null until
     * that runs or when the type matched no case.
     */
    protected List<String> mAccount_pwd = null;

    /**
     * Static, so a value set by any fragment decides whether loginTips closes immediately for all
     * of them.
     */
    protected static boolean payShow;
    private String UiType = "null";

    /**
     * Static mask view shared by all fragments; ShowMask and CloseMask do nothing until SetMask
     * has supplied one.
     */
    protected static View mainMask;

    public void SetBasePayShow(boolean PayShow) {
        payShow = PayShow;
    }

    public void SetMask(View Mask) {
        mainMask = Mask;
    }

    public void ShowMask() {
        if (mainMask != null) {
            mainMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the mask but keeps its layout space, unlike GONE.
     */
    public void CloseMask() {
        if (mainMask != null) {
            mainMask.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DodUserManager.getInstance().setUserEventListener(this);
        mContext = DodCache.getInstance().getApplicationContext();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            DodUserManager.getInstance().setUserEventListener(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLoginFailed(int ret, String message) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkUtils.hideProgressDialog();
        DodSdkErrorDefine.notifyFailedMsg(mContext, message, ret);
    }

    /**
     * Chooses what follows a successful login. With payShow set it only closes. Otherwise a
     * deleted account with a positive unblock time (for example 3600) or a negative one switches
     * to the matching tips screen and returns early. With no bound phone, the upgrade view is
     * requested if online time remains; a missing real name requests the real-name view; an adult
     * user triggers the online-time query. Every path that does not return early, including an
     * exception and an unblock time of exactly 0, ends in the final finish().
     */
    protected void loginTips(final DodSDKUser user) {
          if (payShow) {
                finish();
            } else {
                try {
                    Log.d(TAG, "user.getNeedSetReal(): " + user.getNeedSetReal());
                    Log.d(TAG, "user.getIsAdultUser(): " + user.getIsAdultUser());
                    DodUserManager.getInstance().setQiYuUserInfo();
                    // Bound phone number of the current user; an empty value selects the
                    // phone-binding branch below.
                    String str = DodUserManager.getInstance().getBingPhone();
                    if (user.ismAccDeleceTag()) {
                        DodSdkLogger.i(TAG, "loginTips: 账号被删除");
                        int UnBlockTime = user.getmUnBlockTime();
                        if (UnBlockTime > 0) {
                            DodAccountSecuriLoginTipsFragment fragment = new DodAccountSecuriLoginTipsFragment();
                            fragment.SetUnBlockTime(UnBlockTime);
                            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountSecuriLoginTipsFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
                            return;
                        } else if (UnBlockTime < 0) {
                            DodAccountSecuriLoginTipsFragment fragment = new DodAccountSecuriLoginTipsFragment();
                            fragment.SetShowType(DodAccountSecuriLoginTipsFragment.AccountShowTipsType.Account_DELETE_FINISH_TIPS);
                            DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountSecuriLoginTipsFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
                            return;
                        }
                    } else if (TextUtils.isEmpty(str)) {
                        DodSdkLogger.i(TAG, "loginTips: 手机号为空");
                        if (DodUserManager.getInstance().hasOnlineTime()) {
                            DodSdkLogger.d(TAG, "loginTips: 显示绑定手机");
                            DodUserManager.getInstance().NeedShowAccountUpGradeView();
                        }
                    } else if (user.getNeedSetReal() && TextUtils.isEmpty(DodUserManager.getInstance().getCertificName())) {
                        DodUserManager.getInstance().NeedShowRealName();
                    } else if (user.getIsAdultUser()) {
                        DodUserManager.getInstance().getCanOnlineTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }

        // Reached after both the payShow branch and the checks above, so finish() can run twice on
        // those paths.
        DodSdkLogger.i(TAG, "loginTips: 登录成功");
        finish();
    }



    /**
     * Sends a user who must set a password to the reset screen with its back button hidden;
     * otherwise it optionally queries online time and closes.
     */
    private void otherHander(DodSDKUser user, boolean NeedTips,Fragment fragment,FragmentManager manager) {
        if (user.getNeedSetPwd()) {
            DodMobileReSetPasswordFragment next = new DodMobileReSetPasswordFragment();
            next.setShowBack(false);
            DodSdkUtils.removeToFragment(fragment,next,manager, DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext,"rl_login_root"));
        } else {
            if (NeedTips) {
                DodUserManager.getInstance().getCanOnlineTime();
            }
            //刷新防沉迷状态
            finish();
        }
    }


    /**
     * Returns true and logs the user out when play limits apply (getIsFcm with an adult or
     * needs-real-name user) and no game time is left; for example a left time of 0 logs out, while
     * 30 returns false and changes nothing.
     */
    public boolean ShowFcmTips(DodSDKUser user){
        if (user.getIsFcm() && (user.getIsAdultUser() || user.getNeedSetReal()) && user.getmLeftGameTime() <= 0) {
            DodUserManager.getInstance().logout();
            return true;
        }
        return false;
    }

    /**
     * Limited users get only a log line. Other users get a toast: the plain text in minigame mode,
     * otherwise the formatted success text with the nickname, falling back to the login name, and
     * the plain text when both are empty.
     */
    private void showLoginSuccessTips(DodSDKUser user) {
        if (user.getIsFcm() && (user.getIsAdultUser() || user.getNeedSetReal())) {
            Log.d(TAG, "showLoginSuccessTips: " + mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_fcm_tips_text")));
        } else {
            if (DodCoreConfig.isMinigameSDKMode) {
                ToastUtil.getInstance(mContext).showLoginSuccessToast("登录成功", Toast.LENGTH_LONG);
            } else {
                if (TextUtils.isEmpty(user.getNickName())) {
                    if (TextUtils.isEmpty(user.getLoginName())) {
                        ToastUtil.getInstance(mContext).showLoginSuccessToast("登录成功", Toast.LENGTH_LONG);
                    } else {
                        String LoginSucDesc = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_desc"), user.getLoginName());
                        ToastUtil.getInstance(mContext).showLoginSuccessToast(LoginSucDesc, Toast.LENGTH_LONG);
                    }
                } else {
                    String LoginSucDesc = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_success_desc"), user.getNickName());
                    ToastUtil.getInstance(mContext).showLoginSuccessToast(LoginSucDesc, Toast.LENGTH_LONG);
                }
            }
        }
    }


    @Override
    public void onLoginSuccess(DodSDKUser user) {
        DodSdkLogger.i("dodsdk", getClass().getSimpleName() + "　onLoginSuccess:user:"+user.toString());
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);
            dataReport();
            if (DodUserManager.getInstance().getLoginType() == 2) {
                saveAutoCompleteAccounts(user, 1, true);//手机登录保存
            } else {
                saveAutoCompleteAccounts(user, 0, true);//账号登录保存
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the follow-up screen or close still happens when showing tips,
            // counting or saving throws.
            this.loginTips(user);
        }
    }

    @Override
    public void onQuickLoginSuccess(DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        try {
            showLoginSuccessTips(user);
            dataReport();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onGuestRegLoginSuccess(DodSDKUser user){
        DodSdkUtils.hideProgressDialog(this);
        try {
            showLoginSuccessTips(user);
            dataReport();
            if (!user.getUserPwd().isEmpty()){
                saveAutoCompleteAccounts(user,0,true);//游客登录保存
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onMobileCodeLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);
            dataReport();
            saveAutoCompleteAccounts(user, 1,false);//手机登录保存
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onMiniGameLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);
            dataReport();
            saveAutoCompleteAccounts(user, 1,false);//手机登录保存
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onFlashLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);
            dataReport();
            saveAutoCompleteAccounts(user, 1,false);//手机登录保存
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onFlashLoginFailed() {
        try {
            DodSdkUtils.hideProgressDialog(this);
            DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onWXLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onDYLoginSuccess(DodSDKUser user) {
        try {
            showLoginSuccessTips(user);
            DodSdkUtils.hideProgressDialog(this);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.loginTips(user);
        }
    }

    @Override
    public void onBindDyMsg(int ret, String info, String data) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_ACCOUNT_BIND_SUCCESS);
            DodAccountCenterFragment Fragment = DodAccountCenterFragment.newInstance();
            DodSdkUtils.removeToFragment(DodAccountManageFragment.newInstance(), Fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (ret == 2006) {
            //已存在其他抖音账号，请切换账号或注销新的
            //抖音账号冲突，是否删除老的
            String str = "";
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("request_id")) {
                        str = jsonObject.getString("request_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DodAccountManageSelectFragment Fragment = DodAccountManageSelectFragment.newInstance();
            Fragment.setAccountType(DodAccountManageSelectFragment.BindType.douyinType, str, data);
            DodSdkUtils.removeToFragment(this, Fragment, getFragmentManager(), DodAccountManageSelectFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onBindWxMsg(int ret, String info, String data) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_ACCOUNT_BIND_SUCCESS);
            DodAccountCenterFragment Fragment = DodAccountCenterFragment.newInstance();
            DodSdkUtils.removeToFragment(DodAccountManageFragment.newInstance(), Fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(),  ResourceUtils.getId(mContext, "rl_login_root"));
        } else if (ret == 2005) {
            //已存在其他微信账号，请切换账号或注销新的
            //微信账号冲突，是否删除老的
            String str = "";
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("request_id")) {
                        str = jsonObject.getString("request_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DodAccountManageSelectFragment Fragment = DodAccountManageSelectFragment.newInstance();
            Fragment.setAccountType(DodAccountManageSelectFragment.BindType.wechatType, str, data);
            DodSdkUtils.removeToFragment(this, Fragment, getFragmentManager(), DodAccountManageSelectFragment.class.getName(),  ResourceUtils.getId(mContext, "rl_login_root"));
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onCoverDyMsg(int ret, String info, String data) {
        if (ret != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        } else {
            //覆盖绑定抖音 成功
            String str = "";
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("keep")) {
                        str = jsonObject.getString("keep");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_ACCOUNT_BIND_SUCCESS);
            // str starts as "" and only ever receives a parsed value, so the equals calls here
            // cannot see null.
            if (str.equals("current")) {
                //保留当前账号
                DodAccountCenterFragment Fragment = DodAccountCenterFragment.newInstance();
                DodSdkUtils.removeToFragment(DodAccountManageSelectFragment.newInstance(), Fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (str.equals("other")) {
                //删除原账号并使用当前账号 关闭所有页面 退出登录
                DodUserManager.getInstance().logout();
                finish();
            }
        }
    }

    @Override
    public void onCoverWxMsg(int ret, String info, String data) {
        if (ret != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        } else {
            //覆盖绑定微信 成功
            String str = "";
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("keep")) {
                        str = jsonObject.getString("keep");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_ACCOUNT_BIND_SUCCESS);
            if (str.equals("current")) {
                //保留当前账号
                DodAccountCenterFragment Fragment = DodAccountCenterFragment.newInstance();
                DodSdkUtils.removeToFragment(DodAccountManageSelectFragment.newInstance(), Fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (str.equals("other")) {
                //删除原账号并使用当前账号 关闭所有页面 退出登录
                DodUserManager.getInstance().logout();
                finish();
            }
        }
    }

    @Override
    public void onGetAccountMsg(int ret, String info) {
        DodSdkUtils.hideProgressDialog(this);
        try {
            if (ret == 0) {
                onUpdate("1");
            } else if(ret == DodSdkErrorDefine.DODSDK_MOBILE_IS_ACCOUNT_ERR){
                onUpdate(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "DODSDK_MOBILE_IS_ACCOUNT_ERR")));
            } else {
                DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; the base version ignores the value.
     */
    public void onUpdate(String info){}

    @Override
    public void onSetPwdMsgRet(int ret, String info, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        Log.d(TAG, "onSetPwdMsgRet: "+ret + info);
        if (ret != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        } else {
            //弹出设置成功的界面
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_RESET_SUCCESS);
            //切换界面
            boolean isLogin = DodUserManager.getInstance().isLogined();
            DodAccountCenterFragment Fragment = DodAccountCenterFragment.newInstance();
            if (isLogin) {
                DodSdkUtils.removeToFragment(DodMobileReSetPasswordFragment.newInstance(), Fragment, getFragmentManager(), DodAccountCenterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                //回到DodMobileVerifyPwdFragment页面
                DodSdkUtils.removeToFragment(DodMobileReSetPasswordFragment.newInstance(), DodMobileVerifyPwdFragment.newInstance(), getFragmentManager(), DodMobileVerifyPwdFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    @Override
    public void onNeedSetMobilePwd() {
        //重设密码
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.d(getTag(), "onNeedSetMobilePwd");
        DodMobileReSetPasswordFragment next = DodMobileReSetPasswordFragment.newInstance();
        next.setShowBack(false);
        DodSdkUtils.removeToFragment(this, next, getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onQuickLoginFailed(int state) {
        DodSdkUtils.hideProgressDialog(this);
        if(DodCoreConfig.isMinigameSDKMode){
            DodMinigameSDKHelper.getInstance().login(getDodActivity());
        } else {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_click");
            DodSdkUtils.removeToFragment(this, DodSYLoginFragment.newInstance(), getFragmentManager(), DodSYLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
        }
    }

    @Override
    public void onNeedActive() {
        //账户激活界面
        DodSdkUtils.hideProgressDialog(this);
        // Uses hideToFragment rather than removeToFragment for the activation screen.
        DodSdkUtils.hideToFragment(this, DodLoginActiveFragment.newInstance(), getFragmentManager(), DodLoginActiveFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onActiveRet(int ret, String info) {
        //这里判断激活结果
        DodSdkUtils.hideProgressDialog(this);
        DodSdkLogger.i("dodsdk","on active ret " + ret);
        if (ret != 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    //授权手机认证 防频繁
    @Override
    public void OnMobileLoginCheck(int ret, String info, String Type, int SendCode) {
        Log.e(TAG, "OnMobileLoginCheck:ret = " + ret + ",info = " + info + ",type = " +Type+",SendCode = "+SendCode);
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            UiType = Type;
            if (!Type.isEmpty()){
                FragmentCountDownTime(UiType);
            }
            DodSdkErrorDefine.notifyFailedMsg(mContext,DodSdkErrorDefine.SendSmsSuccess);
        } else {
            if (ret == 50) {
                DodMobileCodeFragment Fragment = DodMobileCodeFragment.newInstance();
                Fragment.setUiName("DodMobileLoginFragment");
                DodSdkUtils.showFragment(Fragment, getFragmentManager(), DodMobileCodeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else {
                DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
            }
        }

    }

    /**
     * Maps a UI name to its fragment and calls setData(true) on that fragment's newInstance(); a
     * name with no branch starts nothing.
     */
    public void FragmentCountDownTime(String UiName){
        if (UiName.equals("DodMobileLoginFragment")) {
            DodMobileLoginFragment.newInstance().setData(true);
        } else if(UiName.equals("DodMobileRegisterFragment")){
            DodMobileRegisterFragment.newInstance().setData(true);
        } else if(UiName.equals("DodGuestMobileBindFragment")){
            DodGuestMobileBindFragment.newInstance().setData(true);
        } else if(UiName.equals("DodMobileReSetPasswordFragment")){
            DodMobileReSetPasswordFragment.newInstance().setData(true);
        } else if(UiName.equals("DodMobileChangeFragment")){
            DodMobileChangeFragment.newInstance().setData(true);
        } else  if(UiName.equals("DodMobileUnbindFragment")){
            DodMobileUnbindFragment.newInstance().setData(true);
        }else  if(UiName.equals("DodThirdAccountVerifyFragment")){
            DodThirdAccountVerifyFragment.newInstance().setData(true);
        }else  if(UiName.equals("DodDeleteDeviceFragment")){
            DodDeleteDeviceFragment.newInstance().setData(true);
        }
    }

    //短信验证码
    @Override
    public void onSendSms(int ret, String info,String Type) {
        Log.d(TAG, "onSendSms: ret = "+ret +",info = "+info+",Type = "+Type);
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.SendSmsSuccess);
            FragmentCountDownTime(Type);
        }else {
            if(ret == 50){
                DodMobileCodeFragment Fragment = DodMobileCodeFragment.newInstance();
                if(Type.equals("DodMobileReSetPasswordFragment")){
                    Fragment.setUiName("DodMobileReSetPasswordFragment");
                }else if(Type.equals("DodMobileRegisterFragment")){
                    Fragment.setUiName("DodMobileRegisterFragment");
                }else if(Type.equals("DodGuestMobileBindFragment")){
                    Fragment.setUiName("DodGuestMobileBindFragment");
                }else if(Type.equals("DodMobileLoginFragment")){
                    Fragment.setUiName("DodMobileLoginFragment");
                }else if(Type.equals("DodMobileUnbindFragment")){
                    Fragment.setUiName("DodMobileUnbindFragment");
                }else if(Type.equals("DodMobileChangeFragment")){
                    Fragment.setUiName("DodMobileChangeFragment");
                }else if(Type.equals("DodThirdAccountVerifyFragment")){
                    Fragment.setUiName("DodThirdAccountVerifyFragment");
                }else if(Type.equals("DodDeleteDeviceFragment")){
                    Fragment.setUiName("DodDeleteDeviceFragment");
                }
                DodSdkUtils.showFragment(Fragment,getFragmentManager(), DodMobileCodeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else {
                DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
            }
        }
    }

    @Override
    public void onThirdAccountVerifyCode(int ret, JSONObject mObject){}

    /**
     * The parameter shadows the UiType field. Only four names are handled: three replace this
     * fragment, the guest bind screen is shown with hideToFragment, and any other name does
     * nothing.
     */
    public void CloseFragment(String UiType){
        Log.d(TAG, "CloseFragment: "+UiType);
        if (!UiType.isEmpty()){
            if(UiType.equals("DodMobileLoginFragment")){
                DodSdkUtils.removeToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodMobileReSetPasswordFragment")){
                DodSdkUtils.removeToFragment(this, DodMobileReSetPasswordFragment.newInstance(), getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodMobileRegisterFragment")){
                DodSdkUtils.removeToFragment(this, DodMobileRegisterFragment.newInstance(), getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }else if(UiType.equals("DodGuestMobileBindFragment")){
                DodSdkUtils.hideToFragment(this, DodGuestMobileBindFragment.newInstance(), getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    @Override
    public void onBindMobileMsg(int ret, String info) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_BIND_MOBILE_OK);
            if (DodUserManager.getInstance().getNeedSetReal()) {
                DodAccountRealNameAgainFragment fragment = new DodAccountRealNameAgainFragment();
                fragment.setShowClose(true);
                DodSdkUtils.removeToFragment(this, fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                //发送消息通知
                if (!DodGuestMobileBindFragment.newInstance().getAccountCenterPush()) {
                    DodUserManager.getInstance().xhRegReport();
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(DodUserManager.getInstance().getDodUser(), DodUserManager.getInstance().getLogiCustomParams());
                }
                //关闭界面
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onOldMobileSendSms(int ret, String info) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.SendSmsSuccess);
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onOldBindMobileMsg(int ret, String info) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_OPERATION_SUCCESS);
            //解绑手机成功
            if (!DodUserManager.getInstance().getIsUnBindMobile()) {
                DodUserManager.getInstance().setIsUnBindMobile(true);
                DodSdkUtils.removeToFragment(this, DodMobileChangeFragment.newInstance(), getFragmentManager(), DodMobileChangeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else {
                if (DodSdkUtils.fragentIsLogin()) {
                    DodUserManager.getInstance().setIsUnBindMobile(false);
                    finish();
                } else {
                    CloseMask();
                    DodSdkUtils.closeFragment(this, getFragmentManager());
                }
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onOldMobileChangeNewMobile(int ret, String info) {

        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_OPERATION_SUCCESS);
            //关闭界面
            if (DodSdkUtils.fragentIsLogin()) {
                finish();
            } else {
                CloseMask();
                DodSdkUtils.closeFragment(this, getFragmentManager());
                //重新登录
                DodUserManager.getInstance().logout();
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onDeleteDeviceMsg(int ret, String info) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_OPERATION_SUCCESS);
            //关闭界面
            finish();
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onRegMobileAccount(int ret, String info) {
        DodSdkUtils.hideProgressDialog(this);
        DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
    }

    @Override
    public void onVerityCode(int ret, String info,String UiName){
        Log.d(TAG, "onVerityCode: ===="+ret+"==="+info+"===="+UiName);
        UiType = UiName;
        if (ret == 0){
            if(UiName.equals("DodGuestMobileBindFragment")){
                DodUserManager.getInstance().bindMobileSendSms(DodUserManager.getInstance().getLoginPhoneNum(),"DodGuestMobileBindFragment","bind");
            }else if(UiName.equals("DodMobileRegisterFragment")){
                DodUserManager.getInstance().bindMobileSendSms(DodUserManager.getInstance().getLoginPhoneNum(),"DodMobileRegisterFragment","register");
            }else if(UiName.equals("DodMobileReSetPasswordFragment")){
                DodUserManager.getInstance().mobileSendSms(DodUserManager.getInstance().getLoginPhoneNum(),"mod_pwd");
            }else if(UiName.equals("DodMobileChangeFragment")){
                final String PhoneNum = DodUserManager.getInstance().getNewBindMobileNum();
                DodUserManager.getInstance().oldMobileSendSms(PhoneNum, "DodMobileChangeFragment","bind");
            }else if(UiName.equals("DodMobileUnbindFragment")){
                DodUserManager.getInstance().oldMobileSendSms(DodUserManager.getInstance().getBingPhone(), "DodMobileUnbindFragment","bind");
            }else if(UiName.equals("DodThirdAccountVerifyFragment")){
                DodUserManager.getInstance().mobileSendSms(DodUserManager.getInstance().getBingPhone(), "bind_third","DodThirdAccountVerifyFragment");
            }else if(UiName.equals("DodDeleteDeviceFragment")){
                DodUserManager.getInstance().mobileSendSms(DodUserManager.getInstance().getBingPhone(), "delete_device","DodDeleteDeviceFragment");
            } else{
                DodUserManager.getInstance().mobileLoginCheck();
            }
        }else {
            if (UiName.equals("DodMobileLoginFragment")) {
                DodSdkUtils.hideToFragment(this, DodMobileLoginFragment.newInstance(), getFragmentManager(), DodMobileLoginFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (UiType.equals("DodMobileReSetPasswordFragment")) {
                DodSdkUtils.hideToFragment(this, DodMobileReSetPasswordFragment.newInstance(), getFragmentManager(), DodMobileReSetPasswordFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (UiType.equals("DodMobileRegisterFragment")) {
                DodSdkUtils.hideToFragment(this, DodMobileRegisterFragment.newInstance(), getFragmentManager(), DodMobileRegisterFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (UiType.equals("DodGuestMobileBindFragment")) {
                DodSdkUtils.hideToFragment(this, DodGuestMobileBindFragment.newInstance(), getFragmentManager(), DodGuestMobileBindFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (UiType.equals("DodMobileChangeFragment")) {
                DodSdkUtils.hideToFragment(this, DodMobileChangeFragment.newInstance(), getFragmentManager(), DodMobileChangeFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if (UiType.equals("DodThirdAccountVerifyFragment")) {
                DodSdkUtils.hideToFragment(this, DodThirdAccountVerifyFragment.newInstance(), getFragmentManager(), DodThirdAccountVerifyFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            } else if(UiType.equals("DodDeleteDeviceFragment")){
                DodSdkUtils.hideToFragment(this, DodDeleteDeviceFragment.newInstance(), getFragmentManager(), DodDeleteDeviceFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
            }
        }
    }

    @Override
    public void onCheckRealNameMsg(int ret, String info, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        Log.d(TAG, "查询实名认证返回的结果，ret: "+ret+",info:"+info);
        if (ret == 0) {
            //已实名认证
            user.setNeedSetReal(false);
            user.setNppaRealNameState(1);
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_BIND_REALNAME);
            if(DodSdkUtils.fragentIsLogin()){
                loginTips(user);
            }else {
                finish();
            }
            return;
        }else if (ret == 45){
            //已提交实名认证信息，认证中...
            user.setNppaRealNameState(2);
            Log.d(TAG, "认证中...... ");
        }else if (ret == 47){
            //查询失败
            user.setNppaRealNameState(2);
            Log.d(TAG, "查询失败...... ");
        }
        else {
            user.setNppaRealNameState(0);
            //未实名认证
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
        // The state used below is read back from the user manager, not from the user object
        // updated above.
        NppaRealNameState = DodUserManager.getInstance().getRealNameState();
        Log.d(TAG, "查询后返回的NppaRealNameState："+NppaRealNameState);
        DodAccountRealNameAgainFragment Fragment = new DodAccountRealNameAgainFragment();
        Fragment.setShowClose(true);
        if(NppaRealNameState == 2||NppaRealNameState == 1){
            Fragment.setIsRealName(true);
        }else{
            Fragment.setIsRealName(false);
        }
        Fragment.setAccountCenterPush(true);
        DodSdkUtils.removeToFragment(this, Fragment, getFragmentManager(), DodAccountRealNameAgainFragment.class.getName(), ResourceUtils.getId(mContext, "rl_login_root"));
    }

    @Override
    public void onSetNppaRealName(int ret, String info, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        Log.d(TAG, "onSetUnifiedRealName: "+info + "， code:"+ret);
        if (ret == 0||ret == 45) {
            Log.d(TAG, "身份证: "+user.getIdCard()+",姓名:"+user.getCertificName());
            user.setNeedSetReal(false);
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_BIND_REALNAME);
            if (DodSdkUtils.fragentIsLogin()) {
                if(DodUserManager.getInstance().hasOnlineTime() && !TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())){
                    DodUserManager.getInstance().xhRegReport();
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(user, DodUserManager.getInstance().getLogiCustomParams());
                }
                loginTips(user);
            }else{
                finish();
            }
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onRealNameMsg(int ret, String info, DodSDKUser user) {
        DodSdkUtils.hideProgressDialog(this);
        if (ret == 0) {
            //已实名认证
            user.setNeedSetReal(false);
            user.setNppaRealNameState(1);
            DodSdkErrorDefine.notifyFailedMsg(mContext, DodSdkErrorDefine.DODSDK_BIND_REALNAME);
            if (DodSdkUtils.fragentIsLogin()) {
                if(DodUserManager.getInstance().hasOnlineTime() && !TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())){
                    DodUserManager.getInstance().xhRegReport();
                    DodUserManager.getInstance().getLoginCallback().onLoginSuccess(user, DodUserManager.getInstance().getLogiCustomParams());
                }
                loginTips(user);
            }else{
                finish();
            }
        } else {
            //未实名认证
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }
    }

    @Override
    public void onGetToken(int ret, JSONObject obj) {
        DodSdkUtils.hideProgressDialog(this);
        String uin = "";
        String token = "";
        String info = "";
        try {
            uin = obj.getString("uin");
            token = obj.getString("token");
            info = obj.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ret == 0) {
            //保存token
            DodUserManager.getInstance().setPassword(uin, token, DodUserManager.getInstance().getmTmpPwd());
        } else {
            DodSdkErrorDefine.notifyFailedMsg(mContext, info, ret);
        }

    }

    @Override
    public void onDataReport(int ret, String msg) {
        if (ret == 0) {
            dataReportNum = 0;
            DodCache.getInstance().SaveDataToSP(KEY, dataReportNum);
        }
    }

    @Override
    public void onDodFinish() {
        finish();
    }

    /**
     * Falls back to the login activity's static reference when the fragment is not attached to an
     * activity.
     */
    protected Activity getDodActivity() {
        Activity dodActivity = getActivity();
        if (dodActivity == null) {
            dodActivity = DodLoginActivity.getDodLoginActivity();
        }
        return dodActivity;
    }

    /**
     * Closes every cached SDK activity that is not already finishing, removing each from the
     * cache's deque as it goes; if anything throws, the host activity is finished instead.
     */
    protected void finish() {
        Deque<Activity> DodFinishActivities = DodCache.getInstance().getActivityRef();
        try {
            //遍历需要关闭的Activity
            for (Activity activity : DodFinishActivities) {
                if (activity.isFinishing()) {
                    continue;
                } else {
                    //从集合中删除需要关闭的Activity
                    DodFinishActivities.remove(activity);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {//如果上面的集合出错了关闭当前Activity
                getActivity().finish();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        long nowTime = System.currentTimeMillis();
        if (Math.abs(nowTime - clickTime) < BLANK_TIME) {
           DodSdkLogger.d("dodsdk","avoid double click!");
        }
    }

    /**
     * Increments the login count stored under KEY, for example 2 becomes 3, and commits it
     * together with "login_key_flag" set to KEY; onDataReport resets it to 0 after a successful
     * report.
     */
    private void dataReport() throws Exception {
        dataReportNum = DodCache.getInstance().getDodSharedPreferences().getInt(KEY,0);
        dataReportNum++;
        DodCache.getInstance().getDodSharedPreferences().edit().putInt(KEY,dataReportNum).putString("login_key_flag",KEY) .commit();
        DodSdkLogger.d("dodsdk","KEY: "+KEY + " dataReportNum:"+dataReportNum);
    }

    /**
     * Loads the phone or account history into mAccount_pwd; any other type, TYPE_AUTO_GUEST
     * included, leaves it null. The copy into an ArrayList is needed because Arrays.asList returns
     * a fixed-size list that RemoveAccountPwd could not remove from.
     */
    protected void initAutoCompleteAccounts(int type) {
        SharedPreferences sp = DodCache.getInstance().getDodSharedPreferences();
        String accountHistory = "";
        mAccount_pwd = null;
        switch (type) {
            case TYPE_AUTO_PHONE:
                accountHistory = sp.getString(KEY_AUTO_PHONE, "");
                String[] ACCOUNTS = getAccount(accountHistory);
                List<String> listA = Arrays.asList(ACCOUNTS);
                mAccount_pwd = new ArrayList<>(listA);
                break;
            case TYPE_AUTO_ACCOUNT:
                accountHistory = sp.getString(KEY_AUTO_ACCOUNT, "");
                ACCOUNTS = getAccount(accountHistory);
                List<String> listB = Arrays.asList(ACCOUNTS);
                mAccount_pwd = new ArrayList<>(listB);
                break;
        }

    }

    //判断是否有在线登录过手机账户
    protected boolean hasMobilePwd() {
        SharedPreferences sp = DodCache.getInstance().getDodSharedPreferences();
        String accountHistory = sp.getString(KEY_AUTO_PHONE, "");
        String ACCOUNTS[] = getAccount(accountHistory);
        if (ACCOUNTS != null && ACCOUNTS.length > 0) {

            String PhoneStat = ACCOUNTS[0];//取栈顶账号；若其中有分割符则表示带有密码
            String[] split = PhoneStat.split(mFenge);
            if (split != null && split.length > 1) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    //删除指定位置的账号密码，并更新本地存储
    protected void RemoveAccountPwd(int pos, int type) {
        // Requires initAutoCompleteAccounts to have loaded mAccount_pwd with the same type; a
        // position past the end is ignored and nothing is written.
        if (pos < mAccount_pwd.size()) {
            mAccount_pwd.remove(pos);
            SharedPreferences sp = DodCache.getInstance().getDodSharedPreferences();
            String str = "";
            switch (type) {
                case TYPE_AUTO_PHONE:
                    str = list2str(mAccount_pwd);
                    sp.edit().putString(KEY_AUTO_PHONE, str).commit();
                    break;
                case TYPE_AUTO_ACCOUNT:
                    str = list2str(mAccount_pwd);
                    sp.edit().putString(KEY_AUTO_ACCOUNT, str).commit();
                    break;
            }
        }
    }


    /**
     * Joins entries with commas and no trailing separator, for example ["a❣p", "b❣q"] becomes
     * "a❣p,b❣q"; an empty list gives "".
     */
    protected String list2str(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                stringBuilder.append(list.get(i));
            } else {
                stringBuilder.append(list.get(i) + ",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * An empty history gives a zero-length array rather than split's single empty string, so
     * callers see no entries.
     */
    protected String[] getAccount(String accountHistory) {
        String[] ACCOUNTS = {};
        if (!accountHistory.isEmpty()) {
            ACCOUNTS = accountHistory.split(",");
        }
        return ACCOUNTS;
    }

    /**
     * @param dodSDKUser
     * @param logintype  1 手机号登录 0普通账号登录 3游客登录
     * @param isSort     已存在的手机号为false时不重新保存
     */
    protected void saveAutoCompleteAccounts(final DodSDKUser dodSDKUser, final int logintype, final boolean isSort) {
        // Nothing is saved for a null user or when both the login name and phone number are empty.
        if (dodSDKUser == null) return;
        String loginName = dodSDKUser.getLoginName();
        String phoneNum = dodSDKUser.getPhoneNum();
        String userPwd = dodSDKUser.getUserPwd();

        if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(phoneNum)) {
            return;
        }
        SharedPreferences sp = DodCache.getInstance().getDodSharedPreferences();
        // Set when an existing entry is removed; it is shared by both blocks, so for a guest a
        // match in the account history also lets the phone block save.
        boolean isAutoLoginStatusChange = false;
        if (logintype == 0 || logintype == TYPE_AUTO_GUEST) {//账号登录 和游客登录
            if (!loginName.isEmpty()) {
                String accountHistory = sp.getString(KEY_AUTO_ACCOUNT, "");
                // An empty history splits into one empty entry; it never matches, and the trailing
                // comma it leaves after joining is dropped by split when read back.
                List<String> listA = Arrays.asList(accountHistory.split(","));
                List<String> mAccountList = new ArrayList<>(listA);
                //移除存在列表
                for (int i = mAccountList.size() - 1; i >= 0; i--) {
                    String accountPwd = mAccountList.get(i);
                    // Appending the separator to both sides matches whole names only: for "alice",
                    // "alice❣x" and a bare "alice" match, while "alicex❣y" does not.
                    if ((accountPwd + mFenge).startsWith(loginName + mFenge)) {
                        mAccountList.remove(accountPwd);
                        isAutoLoginStatusChange = true;
                    }
                }
                //保存账号密码的条件  1 账号登录 2 游客账号已在列表中
                if (((logintype == TYPE_AUTO_GUEST) && isAutoLoginStatusChange) || (logintype == 0)) {
                    mAccountList.add(0, loginName + mFenge + userPwd);
                    String str = list2str(mAccountList);
                    sp.edit().putString(KEY_AUTO_ACCOUNT, str).commit();
                }
            }
        }

        if (logintype == 1 || logintype == TYPE_AUTO_GUEST) {//手机号登录和游客登录
            if (!phoneNum.isEmpty()) {

                String phoneHistory = sp.getString(KEY_AUTO_PHONE, "");
                List<String> list = Arrays.asList(phoneHistory.split(","));
                List<String> mAccountList = new ArrayList<>(list);
                //移除存在列表
                for (int i = mAccountList.size() - 1; i >= 0; i--) {
                    String accountPwd = mAccountList.get(i);
                    if ((accountPwd + mFenge).startsWith(phoneNum + mFenge)) {
                        // With isSort false an existing phone entry ends the method untouched,
                        // keeping its position and stored password.
                        if(!isSort) return;
                        mAccountList.remove(accountPwd);
                        isAutoLoginStatusChange = true;
                    }
                }
                //保存手机号码的条件  1 手机号登录 2 游客账号已在列表中
                if (((logintype == TYPE_AUTO_GUEST) && isAutoLoginStatusChange) || (logintype == 1)) {
                    // Puts the phone entry first so hasMobilePwd and the autocomplete list see the
                    // most recent login at index 0.
                    mAccountList.add(0, phoneNum + mFenge + userPwd);
                    String str = list2str(mAccountList);
                    sp.edit().putString(KEY_AUTO_PHONE, str).commit();
                }
            }
        }
    }
}
