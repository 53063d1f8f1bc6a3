/*
 * Maps the SDK's numeric result codes to user-facing toast messages. Positive constants are error
 * codes, while negative ones cover request failures, cancellation, a timeout and several success
 * outcomes. Callers pass a code to notifyFailedMsg, optionally with their own message. A non-empty
 * message is toasted as is. Otherwise the code is matched against the constants, and the matching
 * string resource is resolved by name through ResourceUtils and shown with the ToastUtil instance.
 * No state is kept between calls, so the methods can be called in any order.
 */
package com.galrodex.dodsdk.api;

import android.content.Context;

import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.ToastUtil;

/**
 * Holds only static members. notifyFailedMsg compares codes by value, so every constant must keep
 * a distinct value, or the earlier branch in the chain would capture the later code.
 */
public class DodSdkErrorDefine {

    /**
     * Codes 1 through 39 form one contiguous positive block. For a new code to produce a toast, it
     * needs a constant here plus a matching branch and string resource in notifyFailedMsg.
     */
    public static final int LoginDBConnErr = 1;
    public static final int LoginDBQueryErr = 2;
    public static final int LoginInputErr = 3;
    public static final int LoginCreateAccountErr = 4;
    public static final int LoginBlocked = 5;
    public static final int LoginGuestAccountNotFound = 6;
    /**
     * No branch in notifyFailedMsg handles 7, so passing it only writes the log line and shows no
     * toast.
     */
    public static final int LoginSignVerifyFail = 7;
    public static final int LoginMobileFormatErr = 8;
    public static final int LoginSendSmsFailed = 9;
    public static final int LoginSmsCodeVerifyFailed = 10;
    public static final int LoginSystemErr = 11;
    public static final int LoginAccountNotFound = 12;
    public static final int LoginTokenVerifyFailed = 13;
    /**
     * Code 14 also has no branch in notifyFailedMsg, so it is logged but shows nothing to the
     * user.
     */
    public static final int LoginTokenExpire = 14;
    public static final int LoginUserNameFormatErr = 15;
    public static final int LoginAccountAlreadyExist = 16;
    public static final int LoginPasswordFormatErr = 17;
    public static final int LoginPasswordNotSet = 18;
    public static final int LoginPasswordVerifyFailed = 19;
    public static final int LoginBindMobileAlreadyExist = 20;
    public static final int DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST = 21;
    public static final int DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED = 22;
    public static final int DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE = 23;
    public static final int DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED = 24;
    public static final int DODSDK_Not_Bind_Mobile_FAILED = 25;
    public static final int DODSDK_SHURU_Bind_Mobile_FAILED = 26;
    public static final int DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE = 27;
    public static final int DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT = 28;
    public static final int DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH = 29;
    public static final int DODSDK_PHONE_VERIFY_NOT_SEND_ERR = 30;//手机号码并未请求验证码
    public static final int DODSDK_ALREADY_VERIFY_REAL_NAME_ERR = 31;//该用户已完成实名认证
    public static final int DODSDK_VERIFY_REAL_NAME_ERR = 32;//实名认证失败--姓名或证件号错误

    public static final int DODSDK_CHINESE_NAME_FORMAT_ERR = 33;//真实姓名格式错误
    public static final int DODSDK_ID_CARD_FORMAT_ERR = 34;//证件号码格式错误
    public static final int DODSDK_ID_CARD_API_ERR = 35;//用户调用用户实名认证API获取实名认证结果不一致
    public static final int DODSDK_REAL_NAME_TOO_MUCH_ERR = 36;//实名超过限制
    public static final int DODSDK_MOBILE_IS_ACCOUNT_ERR = 37;

    public static final int DODSDK_MOBILE_NOT_FOUND_ERR = 38;//手机号不存在
    public static final int DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN = 39;  // 账号或密码错误次数超过限制



    /**
     * From here the codes are negative. Codes -30 to -54 each map to a success toast, even though
     * they are delivered through notifyFailedMsg like the failures.
     */
    public static final int DODSDK_SAVE_ACCOUNT_OK = -30;
    public static final int DODSDK_BIND_MOBILE_OK = -40;
    public static final int DODSDK_BIND_REALNAME = -50;
    public static final int DODSDK_OPERATION_SUCCESS = -51;
    public static final int DODSDK_RESET_SUCCESS = -52;
    public static final int DODSDK_REG_MOBILE_ACCOUNT = -53;
    public static final int DODSDK_ACCOUNT_BIND_SUCCESS = -54;
    /**
     * -404 is matched in notifyFailedMsg and shows the request time-out tip.
     */
    public static final int RequestTimeOutError = -404;

    public static final int UrlRequestError = -1;

    public static final int MalformedURLError = -2;

    public static final int ServerResponseDataError = -3;

    public static final int ResponseDataDontHaveRetFiled = -4;

    /**
     * -20 is a success code, yet it goes through notifyFailedMsg like the failures and shows the
     * SMS-sent notice.
     */
    public static final int SendSmsSuccess = -20;

    /**
     * -10 maps to the user-cancelled string rather than an error text.
     */
    public static final int CancelLogin = -10;



    /**
     * Prefers the caller's text. A non-null, non-empty msg is shown directly and err is ignored; a
     * null or "" msg delegates to the code lookup. Example: msg "" with err 3 shows the
     * dod_login_input_error string. The direct-message branch is not wrapped in the other
     * overload's try/catch.
     */
    public static void notifyFailedMsg(Context context, String msg, int err) {
        if (msg != null && msg.isEmpty() == false) {
            ToastUtil.getInstance(context).showToast(msg);
        } else {
            notifyFailedMsg(context, err);
        }
    }

    /**
     * Walks a single if-else chain that compares err with each constant, and the first match
     * resolves its string resource by name and shows it. Codes without a branch, such as 7, 14 or
     * any unknown value, are logged but produce no toast.
     */
    public static void notifyFailedMsg(Context context, int err) {
        // -9999 means no message should be shown
        if (err == -9999) {
            // Returning here also skips the log line, so a -9999 call leaves no trace at all.
            return;
        }
        try {
            // Logging happens before matching and for every code except -9999, so unmatched codes
            // still show up in the log.
            DodSdkLogger.e("dodsdk", "on notify failed msg " + err);
            if (err == DodSdkErrorDefine.UrlRequestError) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_url_error"));
            } else if (err == DodSdkErrorDefine.MalformedURLError) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_malformed_url"));
            } else if (err == DodSdkErrorDefine.ServerResponseDataError) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_server_response_data_error"));
            }else if (err == DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN) {
                // Resource names are separate string literals, several of them equal to the
                // constant's own name. Renaming a constant does not change which resource is
                // looked up, and the resource must exist under that exact name.
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_PASSWD_VERIFY_FATL_EXCEED_LIMT_LOGIN"));
            } else if (err == DodSdkErrorDefine.ResponseDataDontHaveRetFiled) {
                // -4 reuses the same server-response-data string as -3, so the two codes read
                // identically to the user.
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_server_response_data_error"));
            } else if (err == DodSdkErrorDefine.CancelLogin) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_user_cancell"));
            } else if (err == DodSdkErrorDefine.SendSmsSuccess) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_send_sms_success"));
            } else if (err == LoginDBConnErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_db_error"));
            } else if (err == DodSdkErrorDefine.LoginDBQueryErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_db_error"));
            } else if (err == DodSdkErrorDefine.LoginInputErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_input_error"));
            } else if (err == DodSdkErrorDefine.LoginCreateAccountErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_create_account_err"));
            } else if (err == DodSdkErrorDefine.LoginBlocked) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_blocked"));
            } else if (err == DodSdkErrorDefine.LoginGuestAccountNotFound) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_guest_account_not_found"));
            } else if (err == DodSdkErrorDefine.LoginMobileFormatErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_mobile_phone_num_invalid"));
            } else if (err == DodSdkErrorDefine.LoginSendSmsFailed) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_send_sms_failed"));
            } else if (err == DodSdkErrorDefine.LoginSmsCodeVerifyFailed) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_sms_code_verify_failed"));
            } else if (err == DodSdkErrorDefine.LoginSystemErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_system_err"));
            } else if (err == DodSdkErrorDefine.LoginAccountNotFound) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_account_not_found"));
            } else if (err == DodSdkErrorDefine.LoginTokenVerifyFailed) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_token_verify_failed"));
            }
            else if (err == DodSdkErrorDefine.LoginUserNameFormatErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_user_name_format_err"));
            } else if (err == DodSdkErrorDefine.LoginAccountAlreadyExist) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_account_already_exit"));
            }
            else if (err == DodSdkErrorDefine.LoginPasswordFormatErr) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_valid_pass"));
            }
            else if (err == DodSdkErrorDefine.LoginPasswordNotSet) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_password_not_set"));
            } else if (err == DodSdkErrorDefine.LoginPasswordVerifyFailed) {
                // The resource name here is the constant's own name, not a dod_-prefixed one, so
                // the string must be defined under "LoginPasswordVerifyFailed".
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "LoginPasswordVerifyFailed"));
            } else if (err == DodSdkErrorDefine.LoginBindMobileAlreadyExist) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_login_bind_mobile_already_exist"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_ACTIVE_SEQ_NOT_EXIST"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_USED"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_ACTIVE_SEQ_ALREADY_EXPIRE"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_MOD_ACCOUNT_MOBILE_FAILED"));
            } else if (err == DodSdkErrorDefine.DODSDK_Not_Bind_Mobile_FAILED) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_sdk_find_pwd_not_bind_mobile"));
            } else if (err == DodSdkErrorDefine.DODSDK_SAVE_ACCOUNT_OK) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_save_photo_sucess_tips"));
            } else if (err == DodSdkErrorDefine.DODSDK_SHURU_Bind_Mobile_FAILED) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_bind_mobile_input_error"));
            } else if (err == DodSdkErrorDefine.DODSDK_BIND_MOBILE_OK) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_bind_mobile_sucess"));
            } else if (err == DodSdkErrorDefine.DODSDK_BIND_REALNAME) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dod_sdk_set_real_name_ok"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_ACCOUNT_ALREADY_BIND_MOBILE"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_MOBILE_ALREADY_BIND_OTHER_ACCOUNT"));
            } else if (err == DodSdkErrorDefine.DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_LOGIN_TOKEN_APPID_NOT_MATCH"));
            } else if (err == DodSdkErrorDefine.DODSDK_PHONE_VERIFY_NOT_SEND_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_PHONE_VERIFY_NOT_SEND_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_ALREADY_VERIFY_REAL_NAME_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_ALREADY_VERIFY_REAL_NAME_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_VERIFY_REAL_NAME_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_VERIFY_REAL_NAME_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_CHINESE_NAME_FORMAT_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_CHINESE_NAME_FORMAT_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_ID_CARD_FORMAT_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_ID_CARD_FORMAT_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_ID_CARD_API_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_ID_CARD_API_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_REAL_NAME_TOO_MUCH_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_REAL_NAME_TOO_MUCH_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_MOBILE_IS_ACCOUNT_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_MOBILE_IS_ACCOUNT_ERR"));
            } else if (err == DodSdkErrorDefine.DODSDK_MOBILE_NOT_FOUND_ERR) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "DODSDK_MOBILE_NOT_FOUND_ERR"));
            }else if (err == DodSdkErrorDefine.RequestTimeOutError) {
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context, "dodsdk_request_time_out_tips"));
            }else if(err==DodSdkErrorDefine.DODSDK_OPERATION_SUCCESS){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_operation_success"));
            }else if(err==DodSdkErrorDefine.DODSDK_RESET_SUCCESS){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_reset_passwd_success_tip"));
            }else if(err==DodSdkErrorDefine.DODSDK_REG_MOBILE_ACCOUNT){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_reg_mobile_account_success"));
            }else if(err==DodSdkErrorDefine.DODSDK_ACCOUNT_BIND_SUCCESS){
                ToastUtil.getInstance(context).showToast(ResourceUtils.getStringId(context,"dod_account_bind_success_tip"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
