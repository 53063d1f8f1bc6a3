package com.galrodex.dodsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.callback.DodBindMobCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodRealNameCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;
import com.galrodex.dodsdk.view.activity.DodAccountActivity;
import com.galrodex.dodsdk.view.activity.DodCustomerActivity;
import com.galrodex.dodsdk.view.activity.DodFcmActivity;
import com.galrodex.dodsdk.view.activity.DodLoginActivity;
import com.galrodex.dodsdk.view.activity.DodMysKeFuActivity;
import com.galrodex.dodsdk.view.activity.DodPayActivity;
import com.galrodex.dodsdk.view.activity.DodRealNameActivity;
import com.galrodex.dodsdk.view.fragment.DodAccountRealNameAgainFragment;
import com.galrodex.dodsdk.view.fragment.DodDeleteDeviceFragment;
import com.galrodex.dodsdk.view.fragment.DodFcmFullOnlineTimeFragment;
import com.galrodex.dodsdk.view.fragment.DodGuestUpGradeTipsFragment;
import com.galrodex.dodsdk.view.fragment.DodMaskTipsFragment;
import com.galrodex.dodsdk.webapi.WebApi;
import com.galrodex.dodsdk.webapi.WebApiImpl;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;
import xh.ad.bean.XHRegisterInfo;

/**
 * Used as a lazy singleton: the constructor is private and callers go through getInstance, which
 * also fills the shared static context on each call until it is available. Most state below is per
 * instance, but the user, context, activity and pay poll counter are static, so they outlive
 * freeAll and a new instance.
 */
public class DodUserManager {
    /**
     * Runs on the main looper, so each reply handled here reaches listeners, callbacks and
     * activity launches on the UI thread even though the web call ran in a DodSdkEngine task. Each
     * message carries the reply JSONObject in obj; a message whose obj is null, which quickLogin,
     * setPassword and dataReport can send, is dropped with no listener call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject retJson = (JSONObject) msg.obj;

            if (retJson == null) {
                return;
            }

            String Type;
            String UIName;
            String bindmobile;
            String realname, cardid;
            String newbindmobile;
            String data;
            // These locals are declared once and shared by all cases of the switch; Type starts as
            // an empty string so a reply without a "Type" entry still reaches onSendSms with a
            // defined value.
            Type = "";
            // Dispatches on the message codes declared below; a code with no case is ignored.
            // Cases that call mUserEvent without a check expect setUserEventListener to have been
            // called before the request was made.
            switch (msg.what) {
                case MobileVerifyCodeMsg:
                    // The fourth flag marks a verification-code login, so a successful reply ends
                    // in onMobileCodeLoginSuccess, which saves login type 1.
                    parseLogin(retJson, false, false, true, false, false, false, false);
                    shushuDataReport("dod_on_mobile_verify_code_msg_ret");
                    break;
                case MobileVerifyPwdMsg:
                    try {
                        // parseLogin reads this key into the login type handed to onLoginSuccess,
                        // so a password login on a phone number is saved as type 2; without it the
                        // type would fall back to 0.
                        retJson.put("logintype", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When a session is already open, a failed reply goes straight to the listener
                    // and returns, bypassing onLoginFailed, so the current user, token and
                    // logged-in state stay untouched.
                    if (DodUserManager.getInstance().isLogined()) {
                        int ret = getJsonRet(retJson);
                        String info = getJsonInfo(retJson);
                        if (ret != 0) {
                            if (mUserEvent != null) {
                                mUserEvent.onLoginFailed(ret, info);
                            }
                            return;
                        }
                        // logout() notifies onLogout and clears the stored token before parseLogin
                        // stores the new user and token; the password to save is kept across it.
                        String pwd = mLoginPwd;
                        DodUserManager.getInstance().logout();
                        mLoginPwd = pwd;
                    }
                    // With all flags false a successful reply ends in onLoginSuccess, using the
                    // logintype of 2 put above.
                    parseLogin(retJson, false, false, false, false, false, false, false);
                    shushuDataReport("dod_on_mobile_verify_pwd_msg_ret");
                    break;
                case AccountLoginMsg:
                    // Plain account login: unless the server sends its own logintype,
                    // onLoginSuccess saves type 0.
                    parseLogin(retJson, false, false, false, false, false, false, false);
                    shushuDataReport("dod_on_account_login_msg_ret");
                    break;
                case AccountRegisterMsg:
                    try {
                        // parseLogin turns this key into mIsRegLogin = true, which isRegLogin then
                        // reports until logout, loginInit or a failed login clears it.
                        retJson.put("reg_account", 1);
                        Log.d(TAG + " - parseLogin", "AccountRegisterMsg: ");
                        parseLogin(retJson, false, false, false, false, false, false, false);
                        shushuDataReport("dod_on_account_register_msg_ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SetPwdMsg:
                    // The listener is called before the force flag is cleared, so the user it
                    // receives still reports getForceSetPwd as true even on success; the flag only
                    // drops for later readers.
                    int ret = getJsonRet(retJson);
                    String info = getJsonInfo(retJson);
                    mUserEvent.onSetPwdMsgRet(ret, info, mDodUser);
                    if (ret == 0) {
                        mDodUser.setForceSetPwd(false);
                    }
                    shushuDataReport("dod_onset_pwd_msg_ret");
                    break;
                case GuestLoginMsg:
                    // The second flag routes success to onGuestRegLoginSuccess; a failure takes
                    // the generic onLoginFailed path.
                    parseLogin(retJson, false, true, false, false, false, false, false);
                    shushuDataReport("dod_on_guest_login_msg_ret");
                    break;
                case MobileSendSms:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    try {
                        // Type is echoed back by the sender: bindMobileSendSms, oldMobileSendSms
                        // and mobileSendSms put it on the reply, findpwdCode does not, so for a
                        // find-password reply getString throws, the exception is printed and Type
                        // stays empty.
                        Type = retJson.getString("Type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onSendSms(ret, info, Type);
                    // Unlike the login cases, send-SMS results are reported with the reply code as
                    // the second argument.
                    shushuDataReport("dod_on_mobile_send_sms_ret", ret);
                    break;
                case ActiveGameMsg:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    mUserEvent.onActiveRet(ret, info);
                    // On successful activation the need-active flag is cleared and onLoginSuccess
                    // runs again with type 0; since it checks getForceSetPwd before
                    // getNeedActivate, a user who still has to set a password gets
                    // onNeedSetMobilePwd instead of a finished login.
                    if (ret == 0) {
                        mDodUser.setNeedActive(false);
                        onLoginSuccess(mDodUser, 0);
                    }
                    shushuDataReport("dod_on_active_game_msg_ret", ret);
                    break;
                case QuickLoginMsg:
                    // The first flag makes parseLogin seed the user's token from mCachedToken
                    // before any token in the reply, and sends success to onQuickSuccess and
                    // failure to onQuickLoginFailed.
                    parseLogin(retJson, true, false, false, false, false, false, false);
                    shushuDataReport("dod_on_quick_login_msg_ret");
                    break;
                case MobileLoginCheck:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    String type = "";
                    try {
                        type = retJson.getString("Type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // time is always 0 when passed to the listener. A failed check sets
                    // mLastGetVerifyCodeTime to 0, which getRequestVerifyCodeTime reports as no
                    // countdown, so the user can ask for a code again at once.
                    int time = 0;
                    if (ret != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    onMobileLoginCheck(ret, info, type, time);
                    shushuDataReport("dod_on_mobile_login_check", ret);
                    break;
                case DataReportMsg:
                    try {
                        ret = getJsonRet(retJson);
                        // Only a successful report resets the counter and writes it to shared
                        // preferences under KEY; on failure dataReportNum keeps its value. Any
                        // exception in this block is caught and printed.
                        if (ret == 0) {
                            if (mUserEvent != null) {
                                info = getJsonInfo(retJson);
                                mUserEvent.onDataReport(ret, info);
                            }
                            dataReportNum = 0;
                            DodCache.getInstance().SaveDataToSP(KEY, dataReportNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MobileGetAccountMsg:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    // Account lookup result from findAccount; it goes to the listener only and
                    // leaves the user untouched.
                    mUserEvent.onGetAccountMsg(ret, info);
                    shushuDataReport("dod_on_mobile_get_account_msg_ret", ret);
                    break;
                case MobileBindMsg:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    // bindmobile is the number the caller passed to bindMobileVerifyCode, put on
                    // the reply before posting, so this read succeeds for those replies. Success
                    // stores it as the bound phone and fires the bind callback; failure passes the
                    // server's info text to the failure callback.
                    if (ret == 0) {
                        try {
                            bindmobile = retJson.getString("bindmobile");
                            mDodUser.setBingPhone(bindmobile);
                            DodUserManager.getInstance().onBindMobSuccess(bindmobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DodUserManager.getInstance().onBindMobFailure(info);
                    }
                    // The listener hears about the bind after the user and the bind callback are
                    // updated, on success and failure alike.
                    mUserEvent.onBindMobileMsg(ret, info);
                    shushuDataReport("dod_on_mobile_bind_msg_ret", ret);
                    break;
                case SetRealName:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    if (ret == 0) {
                        try {
                            // setRealName puts realname and idcard on every reply it posts, so for
                            // those replies this check holds and the user gets the submitted name
                            // and ID number; onRealNameSuccess fires only inside this branch.
                            if (retJson.has("realname")) {
                                realname = retJson.getString("realname");
                                cardid = retJson.getString("idcard");
                                mDodUser.setCertificName(realname);
                                mDodUser.setIdCard(cardid);
                                DodUserManager.getInstance().onRealNameSuccess(info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 实名失败
                        DodUserManager.getInstance().onRealNameFailure(info);
                    }
                    // The listener receives the shared user object whatever the result, already
                    // updated on success.
                    mUserEvent.onRealNameMsg(ret, info, mDodUser);
                    shushuDataReport("dod_event_sdk_set_real_name_ret", ret);
                    break;
                case OldMobileSendSms:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    mUserEvent.onOldMobileSendSms(ret, info);
                    shushuDataReport("dod_on_old_mobile_send_msg_ret", ret);
                    break;
                case CheckOldMobileVerify:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    if (ret == 0) {
                        try {
                            // oldBindMobileVerifyCode already stored this number before the reply
                            // was known; here it is stored again only on success.
                            bindmobile = retJson.getString("bindmobile");
                            mDodUser.setBingPhone(bindmobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mUserEvent.onOldBindMobileMsg(ret, info);
                    shushuDataReport("dod_on_check_old_mobile_verify_ret", ret);
                    break;
                case ChangeMobile:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    if (ret == 0) {
                        try {
                            // newbindmobile is the newMobile argument that
                            // oldMobileChangeToNewMobile put on the reply.
                            newbindmobile = retJson.getString("newbindmobile");
                            mDodUser.setBingPhone(newbindmobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mUserEvent.onOldMobileChangeNewMobile(ret, info);
                    shushuDataReport("dod_on_change_mobile_ret", ret);
                    break;
                case GetToken:
                    ret = getJsonRet(retJson);
                    // The whole reply goes to the listener, so any token it carries is left for
                    // the caller to read; the user object is not changed.
                    mUserEvent.onGetToken(ret, retJson);
                    shushuDataReport("dod_on_get_token_ret", ret);
                    break;
                case FlashVerify:
                    // Shared by mobileFlashLogin and mobileJYLogin. Success ends in
                    // onFlashLoginSuccess; failure calls only onFlashLoginFailed, which, unlike
                    // onLoginFailed, leaves the user and logged-in state as they were.
                    parseLogin(retJson, false, false, false, true, false, false, false);
                    shushuDataReport("dod_on_get_flash_verify_ret");
                    break;
                case RegMobileAccount:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    // A registered phone account is logged in right away by parsing the same reply
                    // as a plain login, which ends in onLoginSuccess; a failed registration is
                    // reported only to onRegMobileAccount and resets no login state.
                    if (ret == 0) {
                        DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_reg_succ");
                        parseLogin(retJson, false, false, false, false, false, false, false);
                    } else {
                        mUserEvent.onRegMobileAccount(ret, info);
                    }
                    shushuDataReport("dod_on_reg_mobile_account_ret", ret);
                    break;
                case NppaRealNameReport:
                    // The reply to ReportRealName changes no state; its result is only logged and
                    // reported under the same event name as the SetRealName case.
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    if (ret == 0) {
                        //上报成功
                        Log.d(TAG, "认证上报成功: " + info);
                    } else {
                        //上报失败
                        Log.d(TAG, "认证上报失败: " + info);
                    }
                    shushuDataReport("dod_event_sdk_set_real_name_ret", ret);
                    break;

                case GetRealNameState:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    // The real-name state is passed straight to the listener together with the
                    // user; the reply's fields are not copied into the user here.
                    mUserEvent.onCheckRealNameMsg(ret, info, mDodUser);
                    break;

                case SetNppaRealName:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);

                    try {
                        // ret 0 maps to state 1 and ret 45 to state 2. Any other ret keeps the
                        // previous state and reports failure. getAllTime() treats state 0 as not
                        // yet real-named.
                        if (ret == 0) {
                            mDodUser.setNppaRealNameState(1);
                        } else if (ret == 45) {
                            mDodUser.setNppaRealNameState(2);
                        } else {
                            DodUserManager.getInstance().onRealNameFailure(info);
                        }
                        // setNppaRealName() put both keys before posting, so these reads succeed.
                        if (ret == 0 || ret == 45) {
                            realname = retJson.getString("realname");
                            cardid = retJson.getString("idcard");
                            mDodUser.setCertificName(realname);
                            mDodUser.setIdCard(cardid);
                            DodUserManager.getInstance().onRealNameSuccess(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The listener is told last, after the state, name and ID number have been
                    // stored.
                    mUserEvent.onSetNppaRealName(ret, info, mDodUser);
                    break;

                case VerifyTenCentCode:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);

                    // UIName was put on the reply by VerifyCode, so the listener can tell which
                    // screen asked for the check; it stays empty if the key is missing.
                    UIName = "";
                    try {
                        UIName = retJson.getString("UIName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onVerityCode(ret, info, UIName);
                    break;

                case WXVerify:
                    // The fifth flag routes success to onWXLoginSuccess, which saves the account
                    // type as the login type; failure goes through onLoginFailed.
                    parseLogin(retJson, false, false, false, false, true, false, false);
                    shushuDataReport("dod_on_get_wx_verify_ret");
                    break;

                case DYVerify:
                    // The sixth flag routes success to onDYLoginSuccess, which, like the wx path,
                    // saves the account type as the login type.
                    parseLogin(retJson, false, false, false, false, false, true, false);
                    shushuDataReport("dod_on_get_dy_verify_ret");
                    break;
                case MinigameVerify:
                    // The last flag routes success to onMiniGameLoginSuccess, which saves no login
                    // type.
                    parseLogin(retJson, false, false, false, false, false, false, true);
                    shushuDataReport("dod_on_get_minigame_verify_ret");
                    break;
                case DeleteDeviceMsg:
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    if (ret == 0) {//删除登陆设备成功，并清除当前设置
                        // logout runs before the listener is told, so the listener already sees a
                        // logged-out manager and the login callback's onLogout has fired.
                        DodUserManager.getInstance().logout();
                    }
                    mUserEvent.onDeleteDeviceMsg(ret, info);
                    shushuDataReport("dod_on_delete_device_ret", ret);
                    break;

                case ThirdAccountVerifyCodeMsg:
                    ret = getJsonRet(retJson);
                    // As with GetToken, the full reply goes to the listener, and the event is
                    // reported under the same name as GetToken.
                    mUserEvent.onThirdAccountVerifyCode(ret, retJson);
                    shushuDataReport("dod_on_get_token_ret", ret);
                    break;

                case DYBind:
                    DodSdkLogger.d(TAG, "DYBind : " + retJson.toString());
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    // For a bind reply without data the listener gets null, while the cover cases
                    // pass an empty string; listeners must handle both.
                    data = null;
                    try {
                        if (retJson.has("data")) {
                            data = retJson.getString("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onBindDyMsg(ret, info, data);
                    shushuDataReport("dod_on_dy_bind_msg_ret", ret);
                    break;
                case DYCover:
                    DodSdkLogger.d(TAG, "DYCover : " + retJson.toString());
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    // A cover reply without data passes an empty string rather than null.
                    data = "";
                    try {
                        if (retJson.has("data")) {
                            data = retJson.getString("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onCoverDyMsg(ret, info, data);
                    shushuDataReport("dod_on_dy_cover_msg_ret", ret);
                    break;
                // Same handling as DYBind for wx: data is null when the reply has none.
                case WXBind:
                    DodSdkLogger.d(TAG, "WXBind : " + retJson.toString());
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    data = null;
                    try {
                        if (retJson.has("data")) {
                            data = retJson.getString("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onBindWxMsg(ret, info, data);
                    shushuDataReport("dod_on_wx_bind_msg_ret", ret);
                    break;
                case WXCover:
                    DodSdkLogger.d(TAG, "WXCover : " + retJson.toString());
                    ret = getJsonRet(retJson);
                    info = getJsonInfo(retJson);
                    data = "";
                    try {
                        if (retJson.has("data")) {
                            data = retJson.getString("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mUserEvent.onCoverWxMsg(ret, info, data);
                    shushuDataReport("dod_on_wx_cover_msg_ret", ret);
                    break;
            }
        }
    };

    /**
     * Message codes shared by the request methods and mHandler: each request posts its reply with
     * one code and the switch picks the matching case, so values must stay unique. Some codes
     * serve several requests, such as MobileSendSms for four send methods and FlashVerify for two
     * login methods.
     */
    private static final int MobileVerifyCodeMsg = 1;
    private static final int MobileVerifyPwdMsg = 2;
    private static final int AccountRegisterMsg = 3;
    private static final int AccountLoginMsg = 4;
    private static final int SetPwdMsg = 5;
    private static final int GuestLoginMsg = 6;
    private static final int MobileSendSms = 7;
    private static final int ActiveGameMsg = 8;
    private static final int QuickLoginMsg = 9;
    private static final int MobileLoginCheck = 10;
    private static final int DataReportMsg = 11;
    private static final int MobileGetAccountMsg = 12;
    private static final int MobileBindMsg = 13;
    private static final int SetRealName = 14;
    private static final int OldMobileSendSms = 15;
    private static final int CheckOldMobileVerify = 16;
    private static final int ChangeMobile = 17;
    private static final int GetToken = 18;
    private static final int FlashVerify = 19;
    private static final int RegMobileAccount = 20;
    private static final int GetRealNameState = 21;
    private static final int SetNppaRealName = 22;
    private static final int NppaRealNameReport = 23;//上报认证状态
    private static final int VerifyTenCentCode = 24; //腾讯验证码
    private static final int WXVerify = 25;//微信登录
    private static final int DYVerify = 26;//抖音登录
    private static final int DYBind = 27;//抖音绑定
    private static final int DYCover = 28;//是否覆盖绑定抖音
    private static final int WXBind = 29;//微信绑定
    private static final int WXCover = 30;//是否覆盖绑定微信
    private static final int MinigameVerify = 31;//小游戏登录
    private static final int DeleteDeviceMsg = 32;
    private static final int ThirdAccountVerifyCodeMsg = 33;

    /**
     * True only after a login reply that carried reg_account set to 1, which the
     * AccountRegisterMsg case adds; logout, loginInit and onLoginFailed reset it.
     */
    public boolean isRegLogin() {
        return mIsRegLogin;
    }

    private static final String TAG = "DodSDK";

    /**
     * Created by getInstance and set back to null by freeAll; the setters that return the manager
     * for chaining return this field.
     */
    private static DodUserManager mInstance = null;
    /**
     * One user object for the whole process: it is static and final, so freeAll and logout reset
     * its fields through initDodSDKUser instead of replacing it, and every instance of the manager
     * shares it.
     */
    private static final DodSDKUser mDodUser = new DodSDKUser();
    /**
     * Order parameters for the current payment: pay clears and refills it, then createOrder,
     * getWxCreateOrderH5Url and getParamList each append a uin pair on every call, so repeated
     * calls before the next pay add further uin entries.
     */
    private final List<Pair<String, String>> mListParams;

    /**
     * Filled lazily from DodCache by getInstance; saveCache, saveLoginType, readCache and
     * getLoginType do nothing while it is still null.
     */
    private static Context mContext = null;
    /**
     * The last activity passed to login, showUserCenter or showDeleteDeviceView; the real-name,
     * fcm and tip screens are started from it, so one of those must have run first.
     */
    private static Activity mActivity = null;

    /**
     * Set by the success handlers once a login is complete and cleared by logout, loginInit,
     * onLoginFailed and onQuickLoginFailed; pay, getCanOnlineTime, showUserCenter and the support
     * helpers check it.
     */
    private boolean mIsLogin = false;
    private boolean mIsRegLogin = false;
    private DodLoginCallback mLoginCallback;
    private DodPayCallback mDodPayCallback;
    private DodBindMobCallback mDodBindMobCallback;
    private DodUnreadCountChangeCallback mDodUnReadMsgCallback;
    private DodRealNameCallback mDodRealNameCallback;
    private DodUserEventListener mUserEvent;
    private DodPayEventListener mPayEvent;
    private WebApi mWebApi;
    /**
     * Object handed to login and returned unchanged to the login callback on success and on
     * cancel.
     */
    private Object mLoginCustomParams;
    /**
     * Filled from a non-empty birthday in a login reply; logout does not clear it.
     */
    private String UserBirthDay = "";
    /**
     * Phone number of the current phone login, set through setLoginPhoneNum and read by the login
     * check, code login, password login and captcha requests.
     */
    private String mLoginPhoneNum = "";
    /**
     * Password to keep for the user: the password login and register tasks set it before posting
     * their reply so parseLogin can copy it into the user; guestLogin, logout and loginInit clear
     * it.
     */
    private String mLoginPwd = "";
    private boolean mBagreeXieyi = true; //用户协议默认遵循

    /**
     * Wall-clock milliseconds of the last verification-code request, set on the caller's thread
     * right after the request is queued; 0 means no countdown is running.
     */
    private long mLastGetVerifyCodeTime = 0;
    /**
     * Token read from shared preferences by readCache; quickLogin uses it when non-empty, and
     * onLoginFailed, onQuickLoginFailed and logout clear it.
     */
    private String mCachedToken = "";


    /**
     * Counter saved to shared preferences under KEY; a successful data report sets it back to 0.
     */
    private volatile int dataReportNum;

    /**
     * Click times in milliseconds for the double-click guard; showUserCenter and pay share
     * clickTime, so opening one within BLANK_TIME of the other is ignored.
     */
    private long clickTime = 0;
    private long loginClickTime = 0;
    /**
     * createOrder keeps its own time, so the click that opened the payment screen through pay does
     * not block it.
     */
    private long clickTimeOrder = 0;
    /**
     * Seconds counted by the pay-status poller; it is static and reset by each checkPaystateTimer
     * call, so two pollers running together share one count.
     */
    private static int TimeCount = 0;

    /**
     * Window in milliseconds within which a repeated click is ignored.
     */
    private final int BLANK_TIME = 2000;
    /**
     * Shared-preferences key under which dataReportNum is saved.
     */
    private String KEY = "QuickLogin";

    /**
     * Private so that only getInstance creates the manager; init builds the WebApi used by every
     * request.
     */
    private DodUserManager() {
        DodSdkLogger.i(TAG, "this is dodUserManager");
        mListParams = new ArrayList<Pair<String, String>>();
        init();
    }

    private void onVerityCode(int ret, String info, DodSDKUser user) {
        Log.e(TAG, "ret: " + ret + ",info:" + info);
    }

    /**
     * Synchronized so two threads cannot create two managers. The context is looked up again on
     * every call while it is null, so a call made before DodCache holds the application context
     * does not leave it unset for good.
     */
    public static synchronized DodUserManager getInstance() {
        if (mInstance == null) {
            mInstance = new DodUserManager();
        }
        if (mContext == null) {
            mContext = DodCache.getInstance().getApplicationContext();
        }
        return mInstance;
    }

    private void init() {
        mWebApi = new WebApiImpl();
    }

    /**
     * 登录
     *
     * @param customParams 自定义参数,此参数会在OnLoginSuccess中回调
     */
    public void login(Activity activity, Object customParams) {
        // The custom parameters and activity are stored before the double-click check, so even an
        // ignored click updates them. Math.abs also treats a clock moved backwards as a recent
        // click. Example: accepted click at 10,000 ms, next at 11,500 ms, difference 1,500 <
        // 2,000, so it is ignored and loginClickTime stays at 10,000.
        mLoginCustomParams = customParams;
        mActivity = activity;

        if (Math.abs(System.currentTimeMillis() - loginClickTime) < BLANK_TIME) {
            DodSdkLogger.d("dodsdk", "avoid double click!");
            return;
        }
        loginClickTime = System.currentTimeMillis();

        // The cached token must be loaded before the login screen opens, because quickLogin only
        // tries it when mCachedToken is non-empty.
        readCache();

        if (mActivity != null) {
            Intent intent = new Intent(mActivity, DodLoginActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Opens the account screen for a logged-in user and the login screen otherwise, behind the
     * shared clickTime guard.
     */
    public void showUserCenter(Activity activity) {
        mActivity = activity;

        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d("dodsdk", "avoid double click!");
            return;
        }
        clickTime = System.currentTimeMillis();

        // In minigame mode the user-center entry logs out through DodMinigameSDKHelper and no
        // screen is opened.
        if (DodCoreConfig.isMinigameSDKMode) {
            DodMinigameSDKHelper.getInstance().logout(mActivity);
            return;
        }

        if (mActivity != null) {
            if (getInstance().isLogined()) {
                Intent intent = new Intent(mActivity, DodAccountActivity.class);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, DodLoginActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * 打开支付界面
     *
     * @param activity
     * @param json     订单信息参数
     */
    public void pay(final Activity activity, final JSONObject json) {
        DodSdkLogger.i("dodsdk", "pay");
        // Without a session the payment is cancelled at once with an empty order number.
        if (!isLogined()) {
            onPayCancel("dodsdk_pay_not_login", "");
            return;
        }

        // A null order is cancelled here only when a pay listener is set; otherwise json.getString
        // below throws and the catch block cancels with the same message.
        if (json == null && mPayEvent != null) {
            onPayCancel("dodsdk_pay_pay_info_empty", "");
            return;
        }

        // The list is cleared before the double-click guard, so an ignored second click still
        // empties the parameters collected by the first.
        mListParams.clear();
        if (Math.abs(System.currentTimeMillis() - clickTime) < BLANK_TIME) {
            DodSdkLogger.d("dodsdk", "avoid double click!");
            return;
        }
        clickTime = System.currentTimeMillis();
        try {

            final Intent intent = new Intent(activity, DodPayActivity.class);

            // getString throws for any missing key, so all six keys are required; the exception is
            // caught below and the payment is cancelled as empty.
            String productid = json.getString("product_id");
            final String app_order_id = json.getString("app_order_id");
            final String price = json.getString("price");
            final String product_name = json.getString("product_name");
            String product_number = json.getString("product_number");
            String extra_info = json.getString("extra_info");
            // These pairs are what createOrder later sends together with the uin, so the payment
            // must have been opened through this method before createOrder runs.
            mListParams.add(new Pair<>("app_order_id", app_order_id));
            mListParams.add(new Pair<>("productid", productid == null ? "1" : productid));
            mListParams.add(new Pair<>("price", price));
            mListParams.add(new Pair<>("product_name", product_name));

            intent.putExtra("app_order_id ", app_order_id);
            intent.putExtra("price", price + "");
            intent.putExtra("product_name", product_name + "");
            intent.putExtra("product_number", product_number);
            intent.putExtra("extra_info", extra_info);
            intent.putExtra("product_id", productid);

            // Minigame mode: the server creates the order first, then DodMinigameSDKHelper gets an
            // object with the server's orderId as app_order_id, the game's id as order_id and the
            // returned sign; a null reply ends the flow without a cancel callback.
            if (DodCoreConfig.isMinigameSDKMode) {
                DodSdkEngine.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = mWebApi.dyCreateMgAppOrder(mDodUser.getUin(), productid, price, product_name, app_order_id);
                        if (jsonObject != null) {
                            JSONObject object = new JSONObject();
                            try {
                                // A missing orderId or dyMgAppSign becomes an empty string; a
                                // failure while filling the object is ignored and the partly
                                // filled object is still passed on.
                                String sign = jsonObject.has("dyMgAppSign") ? jsonObject.getString("dyMgAppSign") : "";
                                object.put("app_order_id", jsonObject.has("orderId") ? jsonObject.getString("orderId") : "");
                                object.put("order_id", app_order_id);
                                object.put("price", price);
                                object.put("product_name", product_name);
                                object.put("product_id", productid);
                                object.put("extra_info", extra_info);
                                object.put("sign", sign);
                            } catch (Exception ignored) {

                            }
                            DodMinigameSDKHelper.getInstance().pay(mActivity, object);
                        }
                    }
                });

            } else {
                // For fcm users the server first checks whether the order may be created; its code
                // and text go on the intent as checkFcm and FcmInfo for the payment screen, and a
                // null reply opens no screen at all.
                if (mDodUser.getIsFcm()) {
                    DodSdkEngine.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = mWebApi.checkCanCreateOrder(mDodUser.getUin(), productid, price, product_name);
                            if (jsonObject != null) {
                                int checkFcmRet = getJsonRet(jsonObject);
                                String checkFcmInfo = getJsonInfo(jsonObject);
                                intent.putExtra("checkFcm", checkFcmRet);
                                intent.putExtra("FcmInfo", checkFcmInfo);
                                DodSdkLogger.e("fcm", "check fcm pay ret:" + checkFcmRet);
                                activity.startActivity(intent);
                            }
                        }
                    });
                } else {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Reached for any exception, including a null json or a missing key, and ends in a
            // cancel callback.
            e.printStackTrace();
            getInstance().onPayCancel("dodsdk_pay_pay_info_empty", "");
        }
    }

    /**
     * Polls payment status every 5 seconds, the first run at once, while
     * DodCoreConfig.CheckPayStatus is on. TimeCount grows by 5 before each check and the timer
     * stops at 90: runs at 0 to 80 s see counts 5 to 85 and check, the run at 85 s sees 90 and
     * cancels, giving at most 17 checks. checkPayState cancels it earlier on a successful reply.
     */
    public void checkPaystateTimer(final String orderID, final String price, final String productId, final String product_name, final String payType) {
        if (!DodCoreConfig.CheckPayStatus) {
            return;
        }
        TimeCount = 0;

        final Timer payTimer = new Timer();
        payTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                TimeCount = TimeCount + 5;
                DodSdkLogger.d(TAG, "TimeCount :" + TimeCount);
                if (TimeCount >= 90) {
                    payTimer.cancel();
                    return;
                }
                DodUserManager.getInstance().checkPayState(orderID, price, productId, product_name, payType, payTimer);
            }
        }, 0, 5000);
    }


    /**
     * @param platform 支付平台
     * @param cb       http请求回调
     */
    public void createOrder(final Activity activity, final String platform, final RequestCallback cb) {
        // Appends the user's uin and sends the parameters collected by pay; the request runs in a
        // DodSdkEngine task and cb receives whatever WebApi reports.
        DodSdkLogger.i("dodsdk", "createOrder: " + platform);
        if (Math.abs(System.currentTimeMillis() - clickTimeOrder) < BLANK_TIME) {
            DodSdkLogger.d("dodsdk", "avoid double click!");
            return;
        }
        clickTimeOrder = System.currentTimeMillis();
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                if (mListParams == null) {
                    return;
                }
                mListParams.add(new Pair<>("uin", mDodUser.getUin()));
                mWebApi.createOrder(platform, mListParams, cb);
            }
        });
    }

    /**
     * Builds the order URL from the same list synchronously, after appending a uin pair.
     */
    public String getWxCreateOrderH5Url(String platform) {
        if (mListParams == null) {
            return "";
        }
        mListParams.add(new Pair<>("uin", mDodUser.getUin()));
        return mWebApi.getCreateOrderUrl(platform, mListParams);
    }

    /**
     * Returns the live list, not a copy, after appending a uin pair.
     */
    public List<Pair<String, String>> getParamList() {
        mListParams.add(new Pair<>("uin", mDodUser.getUin()));
        return mListParams;

    }

    public boolean isLogined() {
        return mIsLogin;
    }

    /**
     * Checks the phone set by setLoginPhoneNum for the login scene; the reply is tagged with the
     * login fragment name so the listener can route it.
     */
    public void mobileLoginCheck() {
        shushuDataReport("dod_mobile_login_check");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileLoginCheck(getLoginPhoneNum(), "login");
                if (retJson != null) {
                    try {
                        retJson.put("Type", "DodMobileLoginFragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileLoginCheck, retJson).sendToTarget();
                }
            }
        });

        // The countdown starts on the caller's thread as soon as the request is queued; a failed
        // reply later resets it to 0 in the MobileLoginCheck case.
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Binds a phone to the logged-in user with the current token; the submitted number is put on
     * the reply for the MobileBindMsg case.
     */
    public void bindMobileVerifyCode(final String mobile, final String code) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.bindMobileVerifyCode(mobile, code, mDodUser.getToken(), "bind");
                if (retJson != null) {
                    try {
                        retJson.put("bindmobile", mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileBindMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Registers a phone account with code and password; the RegMobileAccount case logs the user in
     * from the same reply on success.
     */
    public void regMoblieAccount(final String moblile, final String code, final String pwd) {
        shushuDataReport("dod_re_mobile_account");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.RegMobileAccount(moblile, code, pwd, "register");
                if (retJson != null) {
                    mHandler.obtainMessage(RegMobileAccount, retJson).sendToTarget();
                }
            }
        });
    }


    /**
     * 获取实名状态
     */
    public void GetRealNameState() {
        // Asks for the real-name state with the current token; the result goes to
        // onCheckRealNameMsg.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.getRealNameState(mDodUser.getToken());
                if (retJson != null) {
                    mHandler.obtainMessage(GetRealNameState, retJson).sendToTarget();
                }
            }
        });
    }


    /**
     * Reports a real-name event for a token; parseLogin calls it with type 1 and the current time
     * in whole seconds after each successful login when DodCoreConfig.nppa_real_name is 1.
     */
    public void ReportRealName(final int type, final int timestamps, final String token) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.ReportRealName(type, timestamps, token);
                if (retJson != null) {
                    mHandler.obtainMessage(NppaRealNameReport, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * nppa 实名认证
     *
     * @param realName
     * @param cardid
     */
    public void setNppaRealName(final String realName, final String cardid) {
        // Submits name and ID number for the current token. The worker copies them onto the reply
        // for the handler, updates the adult flag and the global is_can_login, and on ret 0 for an
        // fcm user whose getIsAdultUser is true either opens the full-online-time screen
        // (is_can_login 0) or refreshes the remaining time (is_can_login 1).
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.setNppaRealName(mDodUser.getToken(), realName, cardid);
                if (retJson != null) {
                    try {
                        retJson.put("realname", realName);
                        retJson.put("idcard", cardid);
                        // is_not_adult equal to 1 sets the flag read back through getIsAdultUser
                        // and getIsNotAdult.
                        if (retJson.has("is_not_adult")) {
                            mDodUser.setIsAdultUser(retJson.getInt("is_not_adult") == 1);
                        }
                        if (retJson.has("is_can_login")) {
                            DodCoreConfig.is_can_login = (retJson.getInt("is_can_login"));
                        }

                        // A reply without ret throws here, which skips the screen logic, but the
                        // message below is still posted.
                        if (retJson.getInt("ret") == 0) {
                            // The non-short-circuit & gives the same result as && for these
                            // booleans; all three conditions are evaluated every time.
                            if (mDodUser.getIsFcm() & DodCoreConfig.is_can_login == 0 & mDodUser.getIsAdultUser()) {
                                DodSdkLogger.d("dodsdk", "is_can_login true    ");
                                Intent intent = new Intent(mActivity, DodRealNameActivity.class);
                                intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                                mActivity.startActivity(intent);
                            } else if (mDodUser.getIsFcm() & DodCoreConfig.is_can_login == 1 & mDodUser.getIsAdultUser()) {
                                DodSdkLogger.d("dodsdk", "is_can_login true ," +
                                        "IsAdultUser");
                                getInstance().getCanOnlineTime();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(SetNppaRealName, retJson).sendToTarget();
                }
            }
        });


    }

    /**
     * Static entry that relies on mActivity having been set by an earlier login or user-center
     * call. An fcm user flagged by getIsNotAdult with is_can_login 0, or any user still needing
     * real-name, is sent to the full-online-time screen; anyone else gets a refresh of the
     * remaining time, which getCanOnlineTime skips for users not logged in or not under fcm.
     */
    public static void checkFcm() {
        //防沉迷：不可登录或需实名时打开提示页，否则查询在线时长
        DodSDKUser dodsdkUser = DodUserManager.mDodUser;
        if (dodsdkUser.getIsFcm() && getInstance().getIsNotAdult() && DodCoreConfig.is_can_login == 0) {
            Intent intent = new Intent(mActivity, DodRealNameActivity.class);
            intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
            mActivity.startActivity(intent);
        } else if (dodsdkUser.getNeedSetReal()) {
            Intent intent = new Intent(mActivity, DodRealNameActivity.class);
            intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
            mActivity.startActivity(intent);
        } else {
            Log.e(TAG, "checkFcm: ");
            DodUserManager.getInstance().getCanOnlineTime();
        }
    }

    /**
     * Same flow as setNppaRealName but sent with the login name as well as the token, and answered
     * through the SetRealName case; the flags are read before realname and idcard are added to the
     * reply.
     */
    public void setRealName(final String realName, final String cardid) {
        shushuDataReport("set_real_name");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.setRealName(mDodUser.getLoginName(), realName, cardid, mDodUser.getToken());
                if (retJson != null) {
                    try {
                        if (retJson.has("is_not_adult")) {
                            mDodUser.setIsAdultUser(retJson.getInt("is_not_adult") == 1);
                        }
                        if (retJson.has("is_can_login")) {
                            DodCoreConfig.is_can_login = (retJson.getInt("is_can_login"));
                        }
                        retJson.put("realname", realName);
                        retJson.put("idcard", cardid);
                        Log.d(TAG, "ret: " + retJson.getInt("ret"));
                        if (retJson.getInt("ret") == 0) {
                            if (mDodUser.getIsFcm() & DodCoreConfig.is_can_login == 0 & mDodUser.getIsAdultUser()) {
                                DodSdkLogger.d("dodsdk", "is_can_login true    ");
                                Intent intent = new Intent(mActivity, DodRealNameActivity.class);
                                intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                                mActivity.startActivity(intent);
                            } else if (mDodUser.getIsFcm() & DodCoreConfig.is_can_login == 1 & mDodUser.getIsAdultUser()) {
                                DodSdkLogger.d("dodsdk", "is_can_login true ," +
                                        "IsAdultUser");
                                getInstance().getCanOnlineTime();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(SetRealName, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches the fcm settings for an app id straight through WebApi; nothing here parses the
     * result.
     */
    public void getFcmCfg(String appid, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getCanOnlineTime(appid, cb);
        }
    }

    /**
     * Daily time already played, from the login reply or upLeftGameTime, and the allowance from
     * getAllTime, in the same unit as the DodCoreConfig limits; both reset to 0 on logout,
     * loginInit and a failed login.
     */
    private int mDailyOnlineTime = 0;
    private int mCanOnlineTime = 0;

    /**
     * Decides whether the login callback may fire. Users outside fcm, and users exempt under the
     * current real-name mode, pass at once. For others the allowance is stored and compared with
     * the time played: allowance 5400 and 5350 played leaves 50, not above 60, so false; 5000
     * played leaves 400, so true.
     */
    public boolean hasOnlineTime() {
        boolean ret = true;
        if (!mDodUser.getIsFcm()) {
            return ret;
        }

        // Exemption rule: with nppa_real_name 0, a user needing no real-name whose getIsAdultUser
        // is false is exempt; otherwise a user with a non-zero nppa state and getIsAdultUser false
        // is exempt. getCanOnlineTime repeats the same rule.
        if (DodCoreConfig.nppa_real_name == 0) {
            if (!mDodUser.getNeedSetReal() && !mDodUser.getIsAdultUser()) {
                return ret;
            }

        } else {
            if (mDodUser.getNppaRealNameState() != 0 && !mDodUser.getIsAdultUser()) {
                return ret;
            }
        }

        mCanOnlineTime = getAllTime();
        ret = (mCanOnlineTime - mDailyOnlineTime <= 60) ? false : true;
        return ret;
    }


    /**
     * Refreshes the allowance and, for users not exempt under the rule in hasOnlineTime, writes
     * allowance minus played time to the user as the remaining time; exempt users keep whatever
     * remaining time they had.
     */
    public void getCanOnlineTime() {
        if (!isLogined()) {
            return;
        }

        if (!mDodUser.getIsFcm()) {
            return;
        }

        mCanOnlineTime = getAllTime();
        boolean exempt = false;
        if (DodCoreConfig.nppa_real_name == 0) {
            if (!mDodUser.getNeedSetReal() && !mDodUser.getIsAdultUser()) {
                exempt = true;
            }
        } else {
            if (mDodUser.getNppaRealNameState() != 0 && !mDodUser.getIsAdultUser()) {
                exempt = true;
            }
        }

        if (!exempt) {
            mDodUser.setLeftGameTime(mCanOnlineTime - mDailyOnlineTime);
        }
    }

    /**
     * Users needing no real-name whose getIsAdultUser is false are inside login time; for everyone
     * else the answer is only the server's is_can_login flag, with 1 meaning yes.
     */
    public Boolean isInLoginTime() {
        if (!mDodUser.getNeedSetReal() && !mDodUser.getIsAdultUser()) {
            return true;
        }
        int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (DodCoreConfig.is_can_login == 1) {
            Log.e("dodsdk", "time in login:true");
            return true;
        } else {
            Log.e("dodsdk", "time in login:false");
            return false;
        }
    }

    /**
     * Allowance for the current day: 0 whenever is_can_login is 0, the guest total while the user
     * is not real-named under the active mode, otherwise the holiday limit on weekends and the
     * normal limit on weekdays. hasOnlineTime turns an allowance of 0 into false.
     */
    private int getAllTime() {
        int ret = 0;
        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);

        if (DodCoreConfig.is_can_login == 0) {
            return ret;
        }

        if (DodCoreConfig.nppa_real_name == 0) {
            if (mDodUser.getNeedSetReal()) { // 未实名
                return DodCoreConfig.guest_total_time;
            }
        } else {
            if (mDodUser.getNppaRealNameState() == 0) {
                return DodCoreConfig.guest_total_time;
            }
        }

        c.setTime(c.getTime());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1 the values
        // 0 and 6 are Sunday and Saturday. Example: a Wednesday gives 4, then 3, so the normal
        // limit applies.
        int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0) {
            weekday = 0;
        }
        if (weekday == 0 || weekday == 6) {//周末
            ret = DodCoreConfig.not_adult_holiday_online_time;
        } else {
            ret = DodCoreConfig.not_adult_normal_online_time;
        }

        return ret;
    }


    /**
     * 获取短信验证码
     */

    public void bindMobileSendSms(final String mobile, final String Type, final String scene) {

        // Sends a bind code to a number. On a failed reply the countdown is cleared, and Type is
        // put on the reply so the MobileSendSms case can tell the listener which screen asked.
        shushuDataReport("dod_bind_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.bindMobileSendSms(mobile, scene);
                if (retJson != null) {
                    if (getJsonRet(retJson) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    try {
                        retJson.put("Type", Type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileSendSms, retJson).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Sends a code to the currently bound number before a change; it shares the MobileSendSms case
     * with the other send methods, so listeners tell them apart by Type.
     */
    public void oldMobileSendSms(final String mobile, final String type, final String scene) {
        shushuDataReport("dod_old_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.OldMobileSendSms(mobile, scene);
                if (retJson != null) {
                    int ret = getJsonRet(retJson);
                    try {
                        retJson.put("Type", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (ret != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    mHandler.obtainMessage(MobileSendSms, retJson).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * Checks the code sent to the old number; the number is stored as the bound phone in the
     * worker before the result is known, and again by the CheckOldMobileVerify case on success.
     */
    public void oldBindMobileVerifyCode(final String mobile, final String code) {
        shushuDataReport("dod_old_bind_mobile_verify_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.OldBindMobileVerifyCode(mobile, code, "bind");
                if (retJson != null) {
                    try {
                        retJson.put("bindmobile", mobile);
                        mDodUser.setBingPhone(mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(CheckOldMobileVerify, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Moves the binding from oldMobile to newMobile using the current token; the ChangeMobile case
     * stores the new number on success.
     */
    public void oldMobileChangeToNewMobile(final String newMobile, final String newMobileCode, final String oldMobile) {
        shushuDataReport("dod_old_mobile_change_to_new_mobile");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.OldMobileChangeNewMobile(newMobile, newMobileCode, mDodUser.getToken(), oldMobile, "bind");
                if (retJson != null) {
                    try {
                        retJson.put("newbindmobile", newMobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(ChangeMobile, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Defaults the Type echoed to the listener to the reset-password fragment name.
     */
    public void mobileSendSms(final String mobile, final String scene) {
        mobileSendSms(mobile, scene, "DodMobileReSetPasswordFragment");
    }

    public void mobileSendSms(final String mobile, final String scene, final String Type) {
        shushuDataReport("dod_mobile_send_sms");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileSendSms(mobile, scene);
                if (retJson != null) {
                    if (getJsonRet(retJson) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    try {
                        retJson.put("Type", Type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(MobileSendSms, retJson).sendToTarget();
                }
            }
        });

        mLastGetVerifyCodeTime = new Date().getTime();
    }


    /**
     * Asks for a code to recover an account password; unlike the other send methods it puts no
     * Type on the reply, so onSendSms receives an empty Type.
     */
    public void findpwdCode(final String account, final String phone) {
        shushuDataReport("dod_find_pwd_code");

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.findAccountPwdCode(account, phone);
                if (retJson != null) {
                    if (getJsonRet(retJson) != 0) {
                        mLastGetVerifyCodeTime = 0;
                    }
                    mHandler.obtainMessage(MobileSendSms, retJson).sendToTarget();
                }
            }
        });
        mLastGetVerifyCodeTime = new Date().getTime();
    }

    /**
     * 手机验证码登录
     *
     * @param verfyCode
     */
    public void mobileVerifyCode(final String verfyCode) {
        // Logs in with an SMS code for the phone set through setLoginPhoneNum; an unset number is
        // sent as an empty string.
        shushuDataReport("dod_mobile_verify_code");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileVerifyCode(getLoginPhoneNum(), verfyCode, "login");
                if (retJson != null) {
                    mHandler.obtainMessage(MobileVerifyCodeMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Uses the mod_pwd scene by default; the reply reaches the listener through the GetToken case.
     */
    public void mobileVerifyCodeGetToken(final String mobile, final String verfyCode) {
        mobileVerifyCodeGetToken(mobile, verfyCode, "mod_pwd");
    }

    public void mobileVerifyCodeGetToken(final String mobile, final String verfyCode, final String scene) {
        shushuDataReport("dod_mobile_verify_code_get_token");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileVerifyCode(mobile, verfyCode, scene);
                if (retJson != null) {
                    mHandler.obtainMessage(GetToken, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * 校验绑定第三方账号时的手机验证码
     *
     * @param verifyCode
     */
    public void verifyThirdAccountCode(final String mobile, final String verifyCode) {
        // Checks a code for the bind_third scene; the listener gets the full reply through
        // onThirdAccountVerifyCode.
        shushuDataReport("dod_mobile_verify_code_get_token");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileVerifyCode(mobile, verifyCode, "bind_third");
                if (retJson != null) {
                    mHandler.obtainMessage(ThirdAccountVerifyCodeMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Removes a login device with the current token and a code; success logs the user out in the
     * DeleteDeviceMsg case.
     */
    public void deleteLoginDevice(final String verifyCode) {
        shushuDataReport("dod_delete_login_device");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.deleteLoginDevice(mDodUser.getToken(), verifyCode);
                if (retJson != null) {
                    mHandler.obtainMessage(DeleteDeviceMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Opens the login activity with the delete-device fragment named in the uiname extra; a null
     * activity opens nothing but still replaces mActivity.
     */
    public void showDeleteDeviceView(Activity activity) {
        mActivity = activity;
        if (activity != null) {
            Intent intent = new Intent(mActivity, DodLoginActivity.class);
            intent.putExtra("uiname", DodDeleteDeviceFragment.class.getName());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 闪验登录
     */
    public void mobileFlashLogin(final String token) {
        // Logs in with a flash-verify token; the reply is parsed with the FlashLogin flag.
        shushuDataReport("dod_mobile_flash_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileFlashLogin(token);
                if (retJson != null) {
                    mHandler.obtainMessage(FlashVerify, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * 极验登录
     */
    public void mobileJYLogin(final String token, String carrier, String authCode, String sdkVersion) {
        // Same FlashVerify path as mobileFlashLogin, but built from the JY carrier, auth code and
        // SDK version, and reported under the same event name.
        shushuDataReport("dod_mobile_flash_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileJYLogin(token, carrier, authCode, sdkVersion);
                if (retJson != null) {
                    mHandler.obtainMessage(FlashVerify, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * 小游戏登录
     */
    public void MinigameLogin(final String app_code, final String app_caller) {
        // Logs in with a minigame app code and caller; the MinigameVerify case parses the reply.
        shushuDataReport("dod_minigame_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.minigameLogin(app_code, app_caller);
                if (retJson != null) {
                    mHandler.obtainMessage(MinigameVerify, retJson).sendToTarget();
                }
            }
        });
    }


    /**
     * 微信登录
     */
    public void wxLogin(final String code) {
        // Exchanges a wx auth code for a login; the WXVerify case parses the reply.
        shushuDataReport("dod_wx_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.wxLogin(code);
                if (retJson != null) {
                    mHandler.obtainMessage(WXVerify, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * 抖音登录
     */
    public void dyLogin(final String authCode) {
        // Exchanges a dy auth code for a login; the DYVerify case parses the reply.
        shushuDataReport("dod_dy_login");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.dyLogin(authCode);
                if (retJson != null) {
                    mHandler.obtainMessage(DYVerify, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * 抖音绑定
     */
    public void dyBind(final String authCode) {
        // Binds a dy account to the current token; the DYBind case passes the reply's data, or
        // null, to the listener.
        shushuDataReport("dod_dy_bind");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.dyBind(authCode, DodUserManager.getInstance().getToken());
                if (retJson != null) {
                    mHandler.obtainMessage(DYBind, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends a captcha result with the phone number the asking screen works with: the bound phone
     * for the unbind and third-account screens, the new number for the change screen, and the
     * login phone otherwise. UiName must not be null, since equals is called on it, and it is
     * echoed back as UIName.
     */
    public void VerifyCode(final String randstr, final String ticket, final String UiName) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                String phoneNumber = getLoginPhoneNum();
                if (UiName.equals("DodMobileUnbindFragment") || UiName.equals("DodThirdAccountVerifyFragment")) {
                    phoneNumber = getBingPhone();
                } else if (UiName.equals("DodMobileChangeFragment")) {
                    phoneNumber = getNewBindMobileNum();
                }
                JSONObject retJson = mWebApi.VerificationCode(randstr, ticket, phoneNumber);
                if (retJson != null) {
                    try {
                        retJson.put("UIName", UiName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.obtainMessage(VerifyTenCentCode, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Password login on the login phone number. mLoginPwd is set in the worker before the message
     * is posted, so parseLogin on the main thread sees it: kept only when the reply code is 0 and
     * the caller asked to save it, otherwise cleared.
     */
    public void mobileVerifyPwd(final String pwd, final boolean savePwd) {

        shushuDataReport("dod_mobile_verify_pwd");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.mobileLogin(getLoginPhoneNum(), pwd);
                if (retJson != null) {
                    if (getJsonRet(retJson) == 0 && savePwd) {
                        mLoginPwd = pwd;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(MobileVerifyPwdMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Registers an account with the same password rule as mobileVerifyPwd; the AccountRegisterMsg
     * case then logs it in from the reply.
     */
    public void accountRegister(final String account, final String password, final boolean savePwd) {
        shushuDataReport("dod_account_register");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.normalRegAccount(account, password);
                if (retJson != null) {
                    if (getJsonRet(retJson) == 0 && savePwd) {
                        mLoginPwd = password;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(AccountRegisterMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * 普通账号登录
     *
     * @param account
     * @param password
     * @param savePwd
     */
    public void accountLogin(final String account, final String password, final Boolean savePwd) {
        // Unlike the other password paths, the password is kept whenever savePwd is true, whatever
        // the reply code.
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.normalLogin(account, password);
                if (retJson != null) {
                    DodSdkLogger.i("dodsdk", "rebelmfdsafd pwd" + String.valueOf(savePwd));
                    if (savePwd) {
                        mLoginPwd = password;
                    } else {
                        mLoginPwd = "";
                    }
                    mHandler.obtainMessage(AccountLoginMsg, retJson).sendToTarget();
                }
            }
        });

    }

    /**
     * Sets a password with the given token and uin. The message is posted even when the reply is
     * null, and mHandler then drops it.
     */
    public void setPassword(final String uin, final String token, final String password) {
        shushuDataReport("dod_set_password");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                if (mDodUser == null) {
                    return;
                }
                int ret;
                JSONObject retJson = mWebApi.setPassword(token, uin, password);
                if (retJson != null) {
                    ret = getJsonRet(retJson);
                }
                mHandler.obtainMessage(SetPwdMsg, retJson).sendToTarget();
            }
        });
    }

    /**
     * The saved password is cleared before the request, so a guest gets only the guest_account_pwd
     * from the reply, or an empty password.
     */
    public void guestLogin() {

        shushuDataReport("dod_guest_login");
        mLoginPwd = "";
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.guestLogin();
                if (retJson != null) {
                    mHandler.obtainMessage(GuestLoginMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Activates the game for the user's uin; the ActiveGameMsg case finishes the login on success.
     */
    public void activeGame(final String activeCode) {
        shushuDataReport("dod_active_game");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.activeGame(activeCode, mDodUser.getUin());
                if (retJson != null) {
                    mHandler.obtainMessage(ActiveGameMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Looks up accounts for a phone number, passing an empty second argument to WebApi.
     */
    public void findAccount(final String mobile) {
        shushuDataReport("dod_find_account");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.findAccount(mobile, "");
                if (retJson != null) {
                    mHandler.obtainMessage(MobileGetAccountMsg, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends a key and value with the uin after a 100 ms delay. Replies for DodLoginOpen are only
     * logged; for other keys the reply, even a null one, is posted, and only a non-null successful
     * reply resets the counter.
     */
    public void dataReport(final String key, final Integer value) {

        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.dataReport(key, value, mDodUser.getUin());
                if (retJson != null) {
                    Log.d("dodsdk", retJson.toString());
                }
                if ("DodLoginOpen".equals(key)) {
                    return;
                }
                mHandler.obtainMessage(DataReportMsg, retJson).sendToTarget();
            }
        }, 100);
    }

    /**
     * Reports role info for the uin after 100 ms; the result is not read.
     */
    public void roleInfoDataReport() {

        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebApi.roleInfoDataReport(mDodUser.getUin());
            }
        }, 100);
    }

    public void shushuDataReport(final String event_name) {
        shushuDataReport(event_name, 0);
    }

    /**
     * The time is taken when the event is raised, to the millisecond, while the uin is read 100 ms
     * later when the task runs. Known event names map to fixed codes, for example
     * dod_event_sdk_reg_click to 350; any other name is sent with an empty code.
     */
    public void shushuDataReport(final String event_name, final int ret) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        final String time = sdf.format(new Date());

        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                String code = "";
                switch (event_name) {
                    case "dod_event_sdk_init":
                        code = "240";
                        break;
                    case "dod_event_sdk_init_succ":
                        code = "250";
                        break;
                    case "dod_event_sdk_login_pull_up":
                        code = "260";
                        break;
                    case "dod_event_sdk_login_pull_up_succ":
                        code = "270";
                        break;
                    case "dod_event_sdk_shanyan_click":
                        code = "280";
                        break;
                    case "dod_event_sdk_shanyan_authorization_succ":
                        code = "290";
                        break;
                    case "dod_event_sdk_shanyan_login_succ":
                        code = "300";
                        break;
                    case "dod_event_sdk_account_login_click":
                        code = "310";
                        break;
                    case "dod_event_sdk_account_pull_up_succ":
                        code = "320";
                        break;
                    case "dod_event_sdk_verify_code_click":
                        code = "330";
                        break;
                    case "dod_event_sdk_account_login_succ":
                        code = "340";
                        break;
                    case "dod_event_sdk_reg_click":
                        code = "350";
                        break;
                    case "dod_event_sdk_account_reg_succ":
                        code = "370";
                        break;
                    case "dod_event_sdk_reg_verify_code_click":
                        code = "360";
                        break;
                }
                mWebApi.shushuDataReport(event_name, mDodUser.getUin(), code, ret, time);
            }
        }, 100);
    }

    /**
     * Turns a login reply into the shared user and picks one outcome. On code 0 the four required
     * fields are read first; a missing one throws, which turns the code into
     * ServerResponseDataError and sends the call down the failure path. The flags are checked in
     * the order quickLogin, guest, mobile code, flash, wx, dy, minigame, and the first true one
     * picks the success handler; with none set, onLoginSuccess gets the reply's logintype.
     */
    private void parseLogin(JSONObject retJson, final boolean quickLogin, final boolean guestRegLogin, final boolean mobileCodeLogin, final boolean FlashLogin, final boolean wxLogin, final boolean dyLogin, final boolean miniGameLogin) {
        if (retJson == null) {
            return;
        }
        int ret = getJsonRet(retJson);
        String info = getJsonInfo(retJson);
        // Current time in whole seconds, used for the real-name report below.
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        DodSdkLogger.d(TAG, "用户信息: ret=" + ret);
        if (ret == 0) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_login_succ");
            try {
                // The password from the login request is copied first; a guest_account_pwd in the
                // reply later overrides it.
                if (!mLoginPwd.isEmpty()) {
                    mDodUser.setUserPwd(mLoginPwd);
                } else {
                    mDodUser.setUserPwd("");
                }
                mDodUser.setUin(retJson.getString("uin"));
                mDodUser.setCreateTime(retJson.getInt("create_time"));
                mDodUser.setLoginTime(retJson.getInt("login_time"));
                mDodUser.setAccountType(retJson.getInt("account_type"));

                // For quick login the cached token is used unless the reply carries a new token,
                // which the next check writes over it.
                if (quickLogin) {
                    mDodUser.setToken(mCachedToken);
                }

                if (retJson.has("token")) {
                    mDodUser.setToken(retJson.getString("token"));
                }

                // vfy_type and need_active fall back to 0 and false when absent, while the
                // set-password flags below keep their existing values when absent.
                if (retJson.has("vfy_type")) {
                    mDodUser.setVerifyType(retJson.getInt("vfy_type"));
                } else {
                    mDodUser.setVerifyType(0);
                }

                if (retJson.has("need_active")) {
                    mDodUser.setNeedActive(retJson.getInt("need_active") == 1);
                } else {
                    mDodUser.setNeedActive(false);
                }

                if (retJson.has("mobile_need_set_pwd")) {
                    mDodUser.setNeedSetPwd(retJson.getInt("mobile_need_set_pwd") == 1);
                }

                if (retJson.has("mobile_need_set_pwd_force")) {
                    mDodUser.setForceSetPwd(retJson.getInt("mobile_need_set_pwd_force") == 1);
                }

                // Only a non-empty birthday is stored, so an empty one keeps the earlier value.
                if (retJson.has("birthday")) {
                    if (!TextUtils.isEmpty(retJson.getString("birthday"))) {
                        DodUserManager.getInstance().setUserBirthDay(retJson.getString("birthday"));
                    }
                }

                //   nppa_realname字段需要保存
                if (retJson.has("is_nppa_realname")) {
                    mDodUser.setNppaRealNameState(retJson.getInt("is_nppa_realname"));
                }

                if (retJson.has("account_name")) {
                    mDodUser.setUserName(retJson.getString("account_name"));
                }

                if (retJson.has("nickname")) {
                    mDodUser.setNickName(retJson.getString("nickname"));
                }
                // mobile fills both the phone number and the bound phone that guest and quick
                // login need before their game callbacks fire.
                if (retJson.has("mobile")) {
                    mDodUser.setPhoneNum(retJson.getString("mobile"));
                    mDodUser.setBingPhone(retJson.getString("mobile"));
                }
                if (retJson.has("realname")) {
                    mDodUser.setCertificName(retJson.getString("realname"));
                }
                if (retJson.has("idcard")) {
                    mDodUser.setIdCard(retJson.getString("idcard"));
                }
                if (retJson.has("guest_account_pwd")) {
                    mDodUser.setUserPwd(retJson.getString("guest_account_pwd"));
                }
                if (retJson.has("is_need_bind_mobile")) {
                    mDodUser.setNeedSetMobile((retJson.getInt("is_need_bind_mobile") == 1));
                }
                if (retJson.has("is_need_verify_realname")) {
                    mDodUser.setNeedSetReal(retJson.getInt("is_need_verify_realname") == 1);
                }
                // is_no_adult equal to 1 sets the flag that hasOnlineTime and the exemption rules
                // read through getIsAdultUser.
                if (retJson.has("is_no_adult")) {
                    mDodUser.setIsAdultUser(retJson.getInt("is_no_adult") == 1);
                }
                if (retJson.has("reg_account")) {
                    mIsRegLogin = retJson.getInt("reg_account") == 1;
                }
                if (retJson.has("is_can_login")) {
                    DodCoreConfig.is_can_login = (retJson.getInt("is_can_login"));
                }
                // The played time is taken only when the reply also marks the user as under fcm;
                // otherwise mDailyOnlineTime keeps its value.
                if (retJson.has("fcm")) {
                    mDodUser.setFcm(retJson.getInt("fcm") == 1);
                    if (mDodUser.getIsFcm() & retJson.has("daily_online_time")) {
                        mDailyOnlineTime = retJson.getInt("daily_online_time");
                    }
                }

                // A non-zero un_block_time marks the account and stores the time; 0 leaves both
                // untouched.
                if (retJson.has("un_block_time")) {
                    int unblock = retJson.getInt("un_block_time");
                    if (unblock != 0) {
                        mDodUser.setmAccDeleceTag(true);
                        mDodUser.setmUnBlockTime(unblock);
                    }
                }

                // Login type for onLoginSuccess: 0 unless the reply, or the MobileVerifyPwdMsg
                // case, put logintype on it.
                int lt = 0;
                if (retJson.has("logintype")) {
                    lt = retJson.getInt("logintype");
                }

                // The real-name report is queued before the success handler runs, using the token
                // just stored.
                if (DodCoreConfig.nppa_real_name == 1) {
                    getInstance().ReportRealName(1, nowSeconds, mDodUser.getToken());
                }

                if (quickLogin) {
                    onQuickSuccess(mDodUser);
                } else if (guestRegLogin) {
                    onGuestRegLoginSuccess(mDodUser);
                } else if (mobileCodeLogin) {
                    onMobileCodeLoginSuccess(mDodUser);
                } else if (FlashLogin) {
                    onFlashLoginSuccess(mDodUser);
                } else if (wxLogin) {
                    onWXLoginSuccess(mDodUser);
                } else if (dyLogin) {
                    onDYLoginSuccess(mDodUser);
                } else if (miniGameLogin) {
                    onMiniGameLoginSuccess(mDodUser);
                } else {
                    onLoginSuccess(mDodUser, lt);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Parse errors become a failure code so the block below reports them.
                ret = DodSdkErrorDefine.ServerResponseDataError;
            }
        }
        // Failure dispatch: quick login and flash login have their own handlers; every other kind,
        // guest, wx, dy and minigame included, goes through onLoginFailed, which resets the user.
        if (ret != 0) {
            if (quickLogin) {
                onQuickLoginFailed();
            } else if (FlashLogin) {
                onFlashLoginFailed();
            } else {
                onLoginFailed(ret, info);
            }
        }
        shushuDataReport("dod_on_parse_login_ret", ret);
    }

    /**
     * Runs only when DodCoreConfig.isDodXHAD is on. The server says whether this uin logs in for
     * the first time: if so the uin is registered with XHADMethod and then logged in, otherwise
     * only logged in. A failed request or a non-zero code does nothing, and a reply without data
     * only prints the exception.
     */
    public void xhRegReport() {
        if (!DodCoreConfig.isDodXHAD) {
            return;
        }
        DodSdkLogger.d(TAG, "xhRegReport ");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().xhRegReport(mDodUser.getUin(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject result = (JSONObject) object;
                        if (result.has("ret")) {
                            try {
                                int ret = result.getInt("ret");
                                if (ret != 0) {
                                    return;
                                }
                                if (ret == 0) {
                                    JSONObject dataObj = result.getJSONObject("data");
                                    if (dataObj.getInt("is_first_login") == 1) {
                                        XHRegisterInfo registerInfo = new XHRegisterInfo();
                                        registerInfo.setRegisterType("xh");
                                        registerInfo.setSuccess(true);
                                        registerInfo.setUserId(mDodUser.getUin());
                                        XHADMethod.getInstance().register(mContext, registerInfo);
                                        XHADMethod.getInstance().login(mContext, mDodUser.getUin());
                                    } else {
                                        XHADMethod.getInstance().login(mContext, mDodUser.getUin());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Object e) {

                    }
                });
            }
        });
    }

    /**
     * One poll of the order: a reply with code 0 stops the timer, fires onPaySuccess with an empty
     * order number and submits the payment with the current role info and the fixed string gift.
     * Any other reply leaves the timer running for the next poll.
     */
    public void checkPayState(final String orderID, final String price, final String productId, final String product_name, final String payType, final Timer payTimer) {

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                DodUserManager.getInstance().checkPayState(orderID, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject result = (JSONObject) object;
                        if (result.has("ret")) {
                            try {
                                int ret = result.getInt("ret");
                                if (ret != 0) {
                                    return;
                                }
                                if (ret == 0) {
                                    payTimer.cancel();
                                    DodSdkLogger.d(TAG, "checkPayState  onPaySuccess ");

                                    DodUserManager.getInstance().onPaySuccess("");
                                    DodSDKApi.submitPayInfoXH(orderID, price, "gift", productId, product_name,
                                            ConstantsRoleInfo.AreaID, ConstantsRoleInfo.AreaName, ConstantsRoleInfo.RoleId,
                                            ConstantsRoleInfo.RoleName, ConstantsRoleInfo.RoleLevel, payType);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Object e) {

                    }
                });
            }
        });
    }

    /**
     * Reads ret from a reply: a null reply maps to ServerResponseDataError and a reply without ret
     * to ResponseDataDontHaveRetFiled, so callers can compare the result with 0 without checking
     * the reply first.
     */
    private int getJsonRet(JSONObject retJson) {
        if (retJson == null) {
            return DodSdkErrorDefine.ServerResponseDataError;
        }
        try {
            return retJson.getInt("ret");
        } catch (JSONException e) {
            return DodSdkErrorDefine.ResponseDataDontHaveRetFiled;
        }
    }

    /**
     * Reads info, falling back to an empty string for a null reply or a missing key.
     */
    private String getJsonInfo(JSONObject retJson) {
        if (retJson == null) {
            return "";
        }
        try {
            return retJson.getString("info");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Reports the cancel as a failed login with the CancelLogin code and a message looked up by
     * resource name, which resets the user, then tells the login callback with the custom
     * parameters. mContext must be set for the lookup.
     */
    public void cancelLogin() {
        onLoginFailed(DodSdkErrorDefine.CancelLogin, mContext.getResources().getString(ResourceUtils.getStringId(mContext, "dod_login_user_cancell")));
        if (mLoginCallback != null) {
            mLoginCallback.onLoginCancell(mLoginCustomParams);
        }
    }

    /**
     * After 100 ms reports the value 60 with the token and uin. The reply updates the daily time
     * and the global is_can_login, and the remaining time becomes the allowance last set by
     * getAllTime minus the new daily time: allowance 5400 and daily 5000 give 400. Failures are
     * ignored.
     */
    public void upLeftGameTime() {
        Log.d(TAG, "upLeftGameTime: ");
        DodSdkEngine.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebApi.upLoadLeftTime(60, mDodUser.getToken(), mDodUser.getUin(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JSONObject result = (JSONObject) object;
                            if (result.has("daily_online_time")) {
                                mDailyOnlineTime = result.getInt("daily_online_time");
                            }
                            if (result.has("is_can_login")) {
                                DodCoreConfig.is_can_login = (result.getInt("is_can_login"));
                            }

                            int leftGameTime = mCanOnlineTime - mDailyOnlineTime;
                            mDodUser.setLeftGameTime(leftGameTime);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object error) {

                    }
                });
            }
        }, 100);
    }

    /**
     * isEnd true: a toast is shown when the user is outside login time, then the full-online-time
     * screen opens. isEnd false: the mask tips screen opens in the fcm activity with isend 0. Any
     * exception while showing these is swallowed, so nothing appears.
     */
    public void onLineTimeTips(boolean isEnd) {
        try {
            if (isEnd) {
                if (!isInLoginTime()) {
                    //toast提示
                    if (mDodUser.getIsAdultUser()) {
                        ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dodsdk_not_in_login_time_text"));
                    } else {
                        ToastUtil.getInstance(mContext).showToast(ResourceUtils.getStringId(mContext, "dodsdk_not_in_login_time_text"));
                    }
                }
                Intent intent = new Intent(mActivity, DodRealNameActivity.class);
                intent.putExtra("uiname", DodFcmFullOnlineTimeFragment.class.getName());
                mActivity.startActivity(intent);
            } else {
                Log.e(TAG, "NeedSetReal: " + getInstance().getNeedSetReal());
                Log.e(TAG, "RealNameState : " + getInstance().getRealNameState());
                Intent intent = new Intent(mActivity, DodFcmActivity.class);
                intent.putExtra("isend", isEnd ? 1 : 0);
                intent.putExtra("ui", DodMaskTipsFragment.class.getName());
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the guest upgrade tips in the fcm activity, started from mActivity, which must already
     * be set.
     */
    public void NeedShowAccountUpGradeView() {
        Log.d(TAG, "NeedShowAccountUpGradeView: ");
        Intent intent = new Intent(mActivity, DodFcmActivity.class);
        intent.putExtra("isend", 0);
        intent.putExtra("ui", DodGuestUpGradeTipsFragment.class.getName());
        mActivity.startActivity(intent);
    }

    /**
     * Opens the real-name-again fragment in the real-name activity, started from mActivity.
     */
    public void NeedShowRealName() {
        Intent intent = new Intent(mActivity, DodRealNameActivity.class);
        intent.putExtra("uiname", DodAccountRealNameAgainFragment.class.getName());
        mActivity.startActivity(intent);
    }

    /**
     * Picks a support channel in order: the custom web page when MysKefuUrl is set, otherwise the
     * Unicorn session when qiyu_Kefu_enable is 1, otherwise the built-in customer screen. The
     * screens start from the stored context with FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when the context is not an activity.
     */
    public void showKeFuView(Activity activity) {

        if (!TextUtils.isEmpty(DodCoreConfig.MysKefuUrl)) {
            Intent i = new Intent(mContext, DodMysKeFuActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } else {
            if (DodCoreConfig.qiyu_Kefu_enable == 1) {
                DodUserManager.getInstance().QiYuConfig();
            } else {
                Intent i = new Intent(mContext, DodCustomerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }
    }

    /**
     * Pay outcomes are forwarded to both the listener and the callback when each is set, so a game
     * may register either one.
     */
    public void onPayCancel(String msgString, String orderNo) {
        if (mPayEvent != null) {
            mPayEvent.onPayCancel(msgString, orderNo);
        }
        if (mDodPayCallback != null) {
            mDodPayCallback.onPayCancel(orderNo);
        }
    }

    public void onPaySuccess(String orderNo) {
        if (mPayEvent != null) {
            mPayEvent.onPaySuccess(orderNo);
        }
        if (mDodPayCallback != null) {
            mDodPayCallback.onPaySuccess(orderNo);
        }
    }

    /**
     * Bind and real-name results reach their callbacks only if one was registered; otherwise they
     * are dropped.
     */
    public void onBindMobSuccess(String moblileNum) {
        if (mDodBindMobCallback != null) {
            mDodBindMobCallback.onBingMobSuccess(moblileNum);
        }
    }

    public void onBindMobFailure(String failure) {
        if (mDodBindMobCallback != null) {
            mDodBindMobCallback.onBindMobFailure(failure);
        }
    }

    /**
     * Called by the unread-count listener registered in initQiYuUnReadCountsListener.
     */
    public void setUnReadMessage(int count) {
        if (mDodUnReadMsgCallback != null) {
            mDodUnReadMsgCallback.setUnReadMessage(count);
        }

    }

    public void onRealNameSuccess(String success) {
        if (mDodRealNameCallback != null) {
            mDodRealNameCallback.onRealNameSuccess(success);
        }
    }

    public void onRealNameFailure(String failure) {
        if (mDodRealNameCallback != null) {
            mDodRealNameCallback.onRealNameFailure(failure);
        }
    }

    /**
     * Minigame mode logs in through DodMinigameSDKHelper. Otherwise the token loaded by readCache
     * in login() is checked with the server; an empty token fails at once without a request. The
     * reply is posted even when null, and mHandler drops a null one, so that case produces no
     * callback.
     */
    public void quickLogin() {
        if (DodCoreConfig.isMinigameSDKMode) {
            DodMinigameSDKHelper.getInstance().login(mActivity);
            return;

        }
        if (mCachedToken.length() > 0) {
            shushuDataReport("dod_quick_login_msg");
            DodSdkEngine.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject retJson = mWebApi.checkLogin(mCachedToken);
                    mHandler.obtainMessage(QuickLoginMsg, retJson).sendToTarget();
                    Log.d(TAG, "quickLogin");
                }
            });
        } else {
            onQuickLoginFailed();
            Log.d(TAG, "onQuickLoginFailed");
        }
    }

    /**
     * Resets the session fields, clears the token both in memory and in shared preferences, and
     * only then tells the login callback, so the game's onLogout sees a logged-out manager. It
     * also clears the Unicorn user and role info when that service is on, logs out of XHADMethod
     * when enabled, re-initialises DodXWSDKHelper when a JY app id is set, and finally saves the
     * reset user's token. The MobileVerifyPwdMsg case relies on it clearing mLoginPwd.
     */
    public void logout() {
        mIsLogin = false;
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();

        mCachedToken = "";
        getInstance().setTime(false);

        DodCache.getInstance().SaveDataToSP("token", "");

        mLoginPwd = "";
        if (mLoginCallback != null) {
            mLoginCallback.onLogout(null);
        }
        if(DodCoreConfig.qiyu_Kefu_enable==1){
            Unicorn.setUserInfo(null);
            DodUserManager.getInstance().cleanUserInfo();
        }
        if (DodCoreConfig.isDodXHAD) {
            XHADMethod.getInstance().logout(mActivity);
        }

        /**
         * 极验
         */
        if (!TextUtils.isEmpty(DodCoreConfig.JYAppId)) {
            DodXWSDKHelper.getInstance().initAutomatically(DodCache.getInstance().getApplicationContext());
        }

        saveCache();
    }

    /**
     * Empties the static role info and sets recharge and level progress back to 0, so the next
     * support session does not show the previous role.
     */
    public void cleanUserInfo() {
        ConstantsRoleInfo.RoleId = "";
        ConstantsRoleInfo.setCumulativeRecharge("0");
        ConstantsRoleInfo.RoleName = "";
        ConstantsRoleInfo.AreaID = "";
        ConstantsRoleInfo.setLevelIdProgress("0");
        ConstantsRoleInfo.setLastBuyTime("");
        ConstantsRoleInfo.setLastLoginTime("");
        ConstantsRoleInfo.setRoleLevel("");
        ConstantsRoleInfo.setFightVal("");
    }

    /**
     * 登出初始化
     */
    public void loginInit() {
        // Resets the session like logout but keeps the cached and stored token, fires no callback
        // and saves nothing.
        mIsLogin = false;
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();

        mLoginPwd = "";
    }

    /**
     * The listener is told first, then the session is reset and the cached token dropped, so a
     * quickLogin right after fails at once until login() reads the cache again. The saved password
     * is not cleared here.
     */
    private void onLoginFailed(int code, String msg) {
        DodSdkLogger.e("dodsdk", "on login failed");
        if (mUserEvent != null) {
            mUserEvent.onLoginFailed(code, msg);
        }
        mIsLogin = false;
        mIsRegLogin = false;
        mDailyOnlineTime = 0;
        mCanOnlineTime = 0;
        mDodUser.initDodSDKUser();
        mCachedToken = "";
    }

    /**
     * Passes the login type saved by the last successful login to the listener; only the logged-in
     * flag, the user and the cached token are reset.
     */
    private void onQuickLoginFailed() {
        if (mUserEvent != null) {
            int logintype = getLoginType();
            mUserEvent.onQuickLoginFailed(logintype);
        }
        mIsLogin = false;
        mDodUser.initDodSDKUser();
        mCachedToken = "";
    }


    /**
     * Only notifies; the session and user stay as they were.
     */
    private void onFlashLoginFailed() {
        if (mUserEvent != null) {
            mUserEvent.onFlashLoginFailed();
        }
    }

    /**
     * The login type is saved first, even if the login stops for a forced password or activation;
     * in those two cases the user is not marked logged in and nothing is cached. Otherwise the
     * listener, if set, is told, while the game's login callback fires only when hasOnlineTime
     * allows it, and the token is saved.
     */
    private void onLoginSuccess(DodSDKUser user, int logintype) {
        Log.e(TAG, "on login success");

        saveLoginType(logintype);

        //需要设置密码
        if (mDodUser.getForceSetPwd()) {
            onNeedSetMobilePwd();
        } else if (mDodUser.getNeedActivate()) {
            onNeedActive();
        } else {
            mIsLogin = true;
            if (mUserEvent != null) {
                mUserEvent.onLoginSuccess(user);
            }
            if (mLoginCallback != null) {
                if (hasOnlineTime()) {
                    getInstance().xhRegReport();
                    mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
                }
            }
            saveCache();
        }
    }

    //游客注册成功
    private void onGuestRegLoginSuccess(DodSDKUser user) {
        // The login callback additionally needs a bound phone, so a guest without one is logged in
        // for the listener while the game hears nothing. Login type 0 is saved.
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onGuestRegLoginSuccess(user);
        }
        if (mLoginCallback != null) {
            if (hasOnlineTime()) {
                getInstance().xhRegReport();
                if (!TextUtils.isEmpty(getBingPhone())) {
                    mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
                }
            }
        }

        saveLoginType(0);
        saveCache();
    }

    /**
     * Same gates as onLoginSuccess for a forced password or activation; a full login saves login
     * type 1.
     */
    private void onMobileCodeLoginSuccess(DodSDKUser user) {
        DodSdkLogger.e("dodsdk", "on login success");

        //需要设置密码
        if (mDodUser.getForceSetPwd()) {
            onNeedSetMobilePwd();
        } else if (mDodUser.getNeedActivate()) {
            onNeedActive();
        } else {
            mIsLogin = true;
            if (mUserEvent != null) {
                mUserEvent.onMobileCodeLoginSuccess(user);
            }
            if (mLoginCallback != null) {
                DodUserManager.getInstance().shushuDataReport("dod_event_sdk_account_login_succ");
                if (hasOnlineTime()) {
                    getInstance().xhRegReport();
                    mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
                }
            }
            saveLoginType(1);
            saveCache();
        }
    }

    /**
     * Like the guest path, the game callback needs a bound phone; no login type is saved, so the
     * previous one stays.
     */
    private void onQuickSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onQuickLoginSuccess(user);
        }
        if (mLoginCallback != null) {
            if (hasOnlineTime()) {
                getInstance().xhRegReport();
                if (!TextUtils.isEmpty(getBingPhone())) {
                    mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
                }
            }
        }

        saveCache();
    }

    /**
     * Flash login saves no login type and needs no bound phone for the game callback.
     */
    private void onFlashLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onFlashLoginSuccess(user);
        }
        if (mLoginCallback != null) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_shanyan_login_succ");
            if (hasOnlineTime()) {
                getInstance().xhRegReport();
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }

        saveCache();
    }

    /**
     * Same as flash login, with its own event name.
     */
    private void onMiniGameLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onMiniGameLoginSuccess(user);
        }
        if (mLoginCallback != null) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_minigame_login_succ");
            if (hasOnlineTime()) {
                getInstance().xhRegReport();
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }

        saveCache();
    }

    /**
     * Saves the account type from the reply as the login type, so getLoginType returns it for the
     * next quick-login failure.
     */
    private void onWXLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onWXLoginSuccess(user);
        }
        if (mLoginCallback != null) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_wx_login_succ");
            if (hasOnlineTime()) {
                getInstance().xhRegReport();
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }

        saveLoginType(user.getAccountType());
        saveCache();
    }

    /**
     * Same as the wx path, for dy logins.
     */
    private void onDYLoginSuccess(DodSDKUser user) {
        mIsLogin = true;
        if (mUserEvent != null) {
            mUserEvent.onDYLoginSuccess(user);
        }
        if (mLoginCallback != null) {
            DodUserManager.getInstance().shushuDataReport("dod_event_sdk_dy_login_succ");
            if (hasOnlineTime()) {
                getInstance().xhRegReport();
                mLoginCallback.onLoginSuccess(mDodUser, mLoginCustomParams);
            }
        }

        saveLoginType(user.getAccountType());
        saveCache();
    }

    private void onNeedSetMobilePwd() {
        DodSdkLogger.i("dodsdk", "on need set mobile pwd");
        if (mUserEvent != null) {
            mUserEvent.onNeedSetMobilePwd();
        }
    }

    private void onNeedActive() {
        DodSdkLogger.i("dodsdk", "on need active ");
        if (mUserEvent != null) {
            mUserEvent.onNeedActive();
        }
    }

    private void onMobileLoginCheck(int status, String describe, String Type, int time) {
        if (mUserEvent != null) {
            mUserEvent.OnMobileLoginCheck(status, describe, Type, time);
        }
    }

    /**
     * Most reply cases call this listener without a null check, so it should be set before any
     * request is made.
     */
    public void setUserEventListener(DodUserEventListener listener) {
        mUserEvent = listener;
    }

    public void setPayEventListener(DodPayEventListener payeventlistener) {
        mPayEvent = payeventlistener;
    }

    /**
     * Returns the singleton so the callback setters can be chained.
     */
    public DodUserManager setLoginCallback(DodLoginCallback callback) {
        mLoginCallback = callback;
        return mInstance;
    }

    public DodLoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public Object getLogiCustomParams() {
        return mLoginCustomParams;
    }

    public DodUserManager setPayCallback(DodPayCallback payCallback) {
        mDodPayCallback = payCallback;
        return mInstance;
    }

    public DodUserManager setBindMobCallback(DodBindMobCallback bindMob) {
        mDodBindMobCallback = bindMob;
        return mInstance;
    }

    public DodUserManager setQiYuUnReadMsgCallback(DodUnreadCountChangeCallback msgCallback) {
        mDodUnReadMsgCallback = msgCallback;
        return mInstance;
    }

    public void setmDodRealNameCallback(DodRealNameCallback realNameCallback) {
        mDodRealNameCallback = realNameCallback;
    }

    public int setRequestVerifyCodeTime() {
        mLastGetVerifyCodeTime = 60;
        return (int) mLastGetVerifyCodeTime;
    }

    /**
     * Seconds left in a 60-second code countdown: 0 when no countdown runs, else (start + 60000 -
     * now) / 1000 with integer division. Example: 15,500 ms after the request it returns 44; after
     * the 60 s it turns negative.
     */
    public int getRequestVerifyCodeTime() {

        if (mLastGetVerifyCodeTime == 0) {
            return 0;
        }
        return (int) ((mLastGetVerifyCodeTime + 60000 - new Date().getTime()) / 1000);
    }

    /**
     * Never returns null, so requests always get a string.
     */
    public String getLoginPhoneNum() {
        return mLoginPhoneNum == null ? "" : mLoginPhoneNum;
    }

    public void setagreeXie(boolean bagreeYes) {
        mBagreeXieyi = bagreeYes;
    }

    public Boolean getagreeValue() {
        return mBagreeXieyi;
    }

    public String getLoginAccount() {
        if (mDodUser != null) {
            return mDodUser.getLoginName();
        }
        return "";
    }

    public String getLoginPwd() {
        if (mDodUser != null) {
            return mDodUser.getUserPwd();
        }
        return "";
    }

    public String getBingPhone() {
        if (mDodUser != null) {
            return mDodUser.getBingPhone();
        }
        return "";
    }

    public String getToken() {
        if (mDodUser != null) {
            return mDodUser.getToken();
        }
        return "";
    }
    public boolean getNeedSetPhone() {
        if (mDodUser != null) {
            return mDodUser.getNeedSetMobile();
        }
        return false;
    }
    public boolean getNeedSetReal() {
        if (mDodUser != null) {
            return mDodUser.getNeedSetReal();
        }
        return false;
    }
    public int getRealNameState() {
        if (mDodUser != null) {
            return mDodUser.getNppaRealNameState();
        }
        return 0;
    }

    /**
     * Returns the same flag as getIsAdultUser; checkFcm combines it with is_can_login 0 to block
     * play.
     */
    public boolean getIsNotAdult() {
        if (mDodUser != null) {
            return mDodUser.getIsAdultUser();
        }
        return false;
    }

    public String getCertificName() {
        if (mDodUser != null) {
            return mDodUser.getCertificName();
        }
        return "";
    }

    public String getIdCard() {
        if (mDodUser != null) {
            return mDodUser.getIdCard();
        }
        return "";
    }

    public String getUin() {
        if (mDodUser != null) {
            return mDodUser.getUin();
        }
        return "";
    }

    /**
     * Passes through to a static setter on DodSDKUser; logout calls it with false.
     */
    public void setTime(boolean bTime) {
        if (mDodUser != null) {
            DodSDKUser.setSetTime(bTime);
        }
    }

    /**
     * Remaining play time as last written by getCanOnlineTime or upLeftGameTime.
     */
    public int getLeftGameTime() {
        if (mDodUser != null) {
            return mDodUser.getmLeftGameTime();
        }
        return -1;
    }

    public DodSDKUser getDodUser() {
        return mDodUser;
    }

    /**
     * 2 for a forced password, 1 for an optional one, 0 for none; the forced flag wins when both
     * are set.
     */
    public int getSetPwdType() {
        if (mDodUser != null) {
            if (mDodUser.getForceSetPwd()) {
                return 2;
            }
            if (mDodUser.getNeedSetPwd()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Synchronized setter; the number is read by requests running in DodSdkEngine tasks.
     */
    public synchronized void setLoginPhoneNum(String mLoginPhoneNum){
        this.mLoginPhoneNum = mLoginPhoneNum;
    }

    public String getUserBirthDay() {
        return UserBirthDay;
    }

    public void setUserBirthDay(String userBirthDay) {
        UserBirthDay = userBirthDay;
    }

    /**
     * State for the phone unbind and change screens; VerifyCode sends mNewPhoneNum for the change
     * screen.
     */
    private boolean mIsUnBindMobile = false;
    private String mNewPhoneNum = "";

    public boolean getIsUnBindMobile() {
        return mIsUnBindMobile;
    }

    public void setIsUnBindMobile(boolean mIsUnBindMobile) {
        this.mIsUnBindMobile = mIsUnBindMobile;
    }

    /**
     * Returns an empty string for a null or empty number.
     */
    public String getNewBindMobileNum() {
        if (TextUtils.isEmpty(mNewPhoneNum)) {
            return "";
        }
        return mNewPhoneNum;
    }

    public void setNewBindMobileNum(String mNewPhoneNum) {
        this.mNewPhoneNum = mNewPhoneNum;
    }

    private String mTmpPwd = "";

    public void setmTmpPwd(String mTmpPwd) {
        this.mTmpPwd = mTmpPwd;
    }

    public String getmTmpPwd() {
        return this.mTmpPwd;
    }

    /**
     * Drops the singleton, resets the shared user, destroys DodSdkEngine and finishes the cached
     * activities. Static fields such as the context, last activity and pay counter survive, so the
     * next getInstance builds a new manager with a fresh handler and WebApi around the same static
     * state.
     */
    public boolean freeAll() {
        mInstance = null;
        mDodUser.initDodSDKUser();

        DodSdkEngine.getInstance().destory();
        finishActivies();

        return true;
    }

    /**
     * Finishes each cached activity that is not already finishing and removes it from the deque;
     * an exception during the loop is printed and stops it.
     */
    public void finishActivies() {
        Deque<Activity> activityRef = DodCache.getInstance().getActivityRef();
        try {
            for (Activity activity : activityRef) {
                if (activity != null && !activity.isFinishing()) {
                    activityRef.remove(activity);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current user's token with a synchronous commit; readCache loads it on the next
     * login().
     */
    private void saveCache() {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = DodCache.getInstance().getDodSharedPreferences().edit();
        if (mDodUser != null) {
            editor.putString("token", mDodUser.getToken());
        } else {
            editor.putString("token", "");
        }
        editor.commit();
    }

    /**
     * Values written here: 0 for guest, 1 for mobile code, 2 for mobile password, the account type
     * for wx and dy logins, and the reply's logintype for other plain logins; getLoginType reads
     * it back with 0 as default.
     */
    private void saveLoginType(int type) {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = DodCache.getInstance().getDodSharedPreferences().edit();
        editor.putInt("logintype", type);
        editor.commit();
    }

    /**
     * Logs only whether a token exists, never its value.
     */
    private void readCache() {
        if (mContext == null) {
            return;
        }
        final SharedPreferences pref = DodCache.getInstance().getDodSharedPreferences();
        mCachedToken = pref.getString("token", "");
        DodSdkLogger.i("dodsdk", "mCachedToken: " + (TextUtils.isEmpty(mCachedToken) ? "empty" : "cached"));

    }

    /**
     * Returns 0 when the context is missing or no type was saved.
     */
    public int getLoginType() {
        if (mContext == null) {
            return 0;
        }
        final SharedPreferences pref = DodCache.getInstance().getDodSharedPreferences();
        return pref.getInt("logintype", 0);

    }

    /**
     * Thin wrappers that pass the request to WebApi with the caller's callback; nothing is parsed
     * here.
     */
    public void getURL(String gameid, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getURL(gameid, cb);
        }
    }

    public void getLoginConfig(String gameid, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getLoginConfig(gameid, cb);
        }
    }

    public void xhRegReport(final String uid, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.xhRegReport(uid, cb);
        }
    }

    public void checkPayState(final String order, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.checkPayState(order, cb);
        }
    }

    public void getTextConfig(String gameid, RequestCallback cb) {
        if (mWebApi != null) {
            mWebApi.getTextConfig(gameid, cb);
        }
    }


    public void getThirdAccountList(String appId, RequestCallback cb, String token) {
        if (mWebApi != null) {
            mWebApi.getThirdAccountList(appId, cb, token);
        }
    }

    /**
     * Opens a Unicorn service session. The title uses the role name when logged in with a known
     * role. The group is the VIP group when both group ids and a recharge total exist and the
     * total is above 2000, the normal group otherwise, and is left unset when no normal group id
     * exists. A recharge string that is not a whole number makes parseInt throw out of this
     * method.
     */
    public void QiYuConfig() {
        if (DodUserManager.getInstance().isLogined()) {
            if (!TextUtils.isEmpty(ConstantsRoleInfo.RoleName)) {
                title = ConstantsRoleInfo.RoleName + "发起会话";
            } else {
                title = "发起会话";
            }
        } else {
            title = "发起会话";
        }

        ConsultSource source = new ConsultSource(null, "自定义入口", null);
        String qiyu_group_id = DodCoreConfig.qiyu_group_id;
        String qiyu_vip_group_id = DodCoreConfig.qiyu_vip_group_id;
        source.uri = "";
        source.robotFirst = true;
        if (!TextUtils.isEmpty(qiyu_group_id) && !TextUtils.isEmpty(qiyu_vip_group_id) && !TextUtils.isEmpty(ConstantsRoleInfo.getCumulativeRecharge())) {
            if (Integer.parseInt(ConstantsRoleInfo.getCumulativeRecharge()) <= 2000) {
                source.groupId = Long.parseLong(qiyu_group_id);
            } else {
                source.groupId = Long.parseLong(qiyu_vip_group_id);
            }
        } else if (!TextUtils.isEmpty(qiyu_group_id)) {
            source.groupId = Long.parseLong(qiyu_group_id);
        }

        // cumulativeRecharge is a field, so an empty recharge string keeps the last value. VIP
        // bands: above 2000 and under 5000 is level 1, then 5000, 10000, 20000, 50000 and 80000
        // start levels 2 to 6; 2000 or less sets none. Example: 12000 gives level 3.
        if (!TextUtils.isEmpty(ConstantsRoleInfo.getCumulativeRecharge())){
            cumulativeRecharge = Integer.parseInt(ConstantsRoleInfo.getCumulativeRecharge());
        }
        if(cumulativeRecharge>2000&&cumulativeRecharge<5000){
            source.vipLevel=1;
        }else if (cumulativeRecharge>=5000&&cumulativeRecharge<10000){
            source.vipLevel=2;
        }else if(cumulativeRecharge>=10000&&cumulativeRecharge<20000){
            source.vipLevel=3;
        }else if(cumulativeRecharge>=20000&&cumulativeRecharge<50000){
            source.vipLevel=4;
        }else if(cumulativeRecharge>=50000&&cumulativeRecharge<80000){
            source.vipLevel=5;
        }else if(cumulativeRecharge>=80000) {
            source.vipLevel=6;
        }
        SessionLifeCycleOptions options = new SessionLifeCycleOptions();
        options.setCanCloseSession(true).setCanQuitQueue(true).setQuitQueuePrompt("成功连接客服......");
        source.sessionLifeCycleOptions = options;
        Unicorn.openServiceActivity(mContext, title, source);
    }

    /**
     * Title and recharge total kept between calls of QiYuConfig.
     */
    private String title;
    private int cumulativeRecharge;

    private String status = "";
    /**
     * Builds the Unicorn user profile when that service is on. The status is 创角 for a logged-in
     * user who has entered the game, 登录 for one only logged in, and 激活 otherwise; missing values
     * are sent as empty strings.
     */
    public void setQiYuUserInfo() {
        if (DodCoreConfig.qiyu_Kefu_enable != 1) {
            return;
        }

        YSFUserInfo userInfo = new YSFUserInfo();
        DodSDKUser user = DodUserManager.getInstance().getDodUser();
        if (!TextUtils.isEmpty(user.getUin())) {
            userInfo.userId = user.getUin();
        }
        String phoneNum = "";
        if (!TextUtils.isEmpty(DodUserManager.getInstance().getBingPhone())) {
            phoneNum = DodUserManager.getInstance().getBingPhone();
        }
        String birthday = "";
        if (!TextUtils.isEmpty(DodUserManager.getInstance().getUserBirthDay())) {
            birthday = DodUserManager.getInstance().getUserBirthDay();
        }
        String idCard = "";
        if (!TextUtils.isEmpty(DodUserManager.getInstance().getIdCard())) {
            idCard = DodUserManager.getInstance().getIdCard();
        }
        String realName = "";
        if (!TextUtils.isEmpty(DodUserManager.getInstance().getCertificName())) {
            realName = DodUserManager.getInstance().getCertificName();
        }
        boolean isLogined = DodUserManager.getInstance().isLogined();
        boolean isEnterGame = ConstantsRoleInfo.IsEnterGame;

        if (isLogined) {
            if (isEnterGame) {
                status = "创角";
            } else {
                status = "登录";
            }
        } else {
            status = "激活";
        }

        //用户信息使用json字符串的方式
        userInfo.data = userInfoData(
                realName,
                phoneNum,
                "",
                user.getUin(),//UIDMsg
                ConstantsRoleInfo.AreaName,//区服名称
                ConstantsRoleInfo.AreaID + " " + ConstantsRoleInfo.RoleName,//区服ID 角色名
                ConstantsRoleInfo.RoleId,//角色ID
                ConstantsRoleInfo.getRoleLevel(),//角色等级
                ConstantsRoleInfo.getCumulativeRecharge(),//累计充值
                ConstantsRoleInfo.getFightVal(),//角色战力
                ConstantsRoleInfo.getLevelIdProgress(),//关卡进度
                ConstantsRoleInfo.getLastLoginTime(),//上次登录时间
                ConstantsRoleInfo.getLastBuyTime(),//上次充值时间
                status,//角色状态
                birthday,
                idCard,
                DodSdkUtils.GetSystemModel()).toJSONString();
        Unicorn.setUserInfo(userInfo);
    }

    /**
     * Builds the profile array in a fixed order: the first three items carry no index or label,
     * and the rest are indexed 0 to 14 with display labels. The game name is looked up by resource
     * name and left empty when the context is missing or the name is empty.
     */
    private JSONArray userInfoData(String realName, String phoneNum, String email, String uin, String areaName, String areaRole, String roleId, String roleLevel, String totalPay, String roleFightVal, String levelStage, String lastLogin, String lastPayInfo, String status, String birthday, String idCard, String devices) {
        JSONArray array = new JSONArray();

        String appname = "";
        if (mContext!= null&&!TextUtils.isEmpty(mContext.getString(ResourceUtils.getStringId(mContext, "app_name")))){
            appname = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
        }
        array.add(userInfoDataItem("real_name", areaRole, false, -1, null,null));
        array.add(userInfoDataItem("mobile_phone", phoneNum, false, -1, null, null));
        array.add(userInfoDataItem("email", email, false, -1, null, null));
        array.add(userInfoDataItem("app_name", appname, false, 0, "游戏名称", null));
        array.add(userInfoDataItem("uin", uin  , false, 1, "uin", null));
        array.add(userInfoDataItem("area_id", areaName, false, 2, "区服", null));
        array.add(userInfoDataItem("roleName", realName, false, 3, "真实姓名", null));
        array.add(userInfoDataItem("role_id", roleId, false, 4, "角色ID", null));
        array.add(userInfoDataItem("role_level", roleLevel, false, 5, "角色等级", null));
        array.add(userInfoDataItem("total_pay", totalPay, false, 6, "累计充值", null));
        array.add(userInfoDataItem("role_fightVal", roleFightVal, false, 7, "战力", null));
        array.add(userInfoDataItem("level_stage", levelStage,false, 8, "当前关卡", null));
        array.add(userInfoDataItem("last_login", lastLogin, false, 9, "上次登录时间", null));
        array.add(userInfoDataItem("last_payInfo", lastPayInfo, false, 10, "上次充值时间", null));
        array.add(userInfoDataItem("status", status, false, 11, "状态", null));
        array.add(userInfoDataItem("role_birthday", birthday, false, 12, "生日", null));
        array.add(userInfoDataItem("role_idCard", idCard, false, 13, "身份证号", null));
        array.add(userInfoDataItem("devices", devices, false, 14, "设备", null));
        return array;
    }

    /**
     * Optional fields are added only when given: hidden only when true, index only when zero or
     * more, label and href only when non-empty. Example: index -1 with a null label gives just key
     * and value.
     */
    private com.alibaba.fastjson.JSONObject userInfoDataItem(String key, Object value, boolean hide, int index, String label, String href) {
        final com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("key", key);
        object.put("value", value);
        if (hide) {
            object.put("hidden", true);
        }
        if (index >= 0) {
            object.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            object.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            object.put("href", href);
        }
        return object;
    }

    /**
     * Forwards each unread-count change from Unicorn to the registered unread callback through
     * setUnReadMessage.
     */
    public void initQiYuUnReadCountsListener() {
        UnreadCountChangeListener listener = new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int count) {
                DodUserManager.getInstance().setUnReadMessage(count);
            }
        };

        Unicorn.addUnreadCountChangeListener(listener, true);
    }

    /**
     * Answers a dy bind conflict with the request id, token and keep choice; the DYCover case
     * passes the result on.
     */
    public void coverDy(final String requestId, final String token, final String keep) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.coverDy(requestId, token, keep);
                if (retJson != null) {
                    mHandler.obtainMessage(DYCover, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Binds a wx account to the current token; the WXBind case passes the reply's data, or null,
     * to the listener.
     */
    public void wxBind(final String code) {
        shushuDataReport("dod_wx_bind");
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.wxBind(code, DodUserManager.getInstance().getToken());
                if (retJson != null) {
                    mHandler.obtainMessage(WXBind, retJson).sendToTarget();
                }
            }
        });
    }

    /**
     * Answers a wx bind conflict with the request id, token and keep choice; the WXCover case
     * passes the result on.
     */
    public void coverWx(final String requestId, final String token, final String keep) {
        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson = mWebApi.coverWx(requestId, token, keep);
                if (retJson != null) {
                    mHandler.obtainMessage(WXCover, retJson).sendToTarget();
                }
            }
        });
    }
}
