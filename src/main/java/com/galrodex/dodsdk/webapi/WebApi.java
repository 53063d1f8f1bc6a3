/*
 * Declares the SDK's server requests: logins and registration, account binding, real-name checks,
 * SMS codes, orders and payment state, and data reports. Methods returning JSONObject hand the
 * reply straight to the caller. Those taking a RequestCallback return nothing and pass their
 * outcome to it. shushuDataReport and roleInfoDataReport return nothing and take no callback.
 */
package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.callback.RequestCallback;

import java.util.List;

import org.json.JSONObject;

public interface WebApi {

    JSONObject normalLogin(String strAccount, String strPassword);

    JSONObject guestLogin();

    JSONObject dyLogin(String strAuthCode);

    JSONObject setPassword(String token, String uin, String new_passwd);

    JSONObject wxLogin(String strAuthCode);

    JSONObject wxBind(String strAuthCode, String strToken);

    JSONObject dyBind(String strAuthCode, String strToken);

    JSONObject setRealName(String account_name, String real_name, String id_card_str, String token);

    JSONObject getRealNameState(String strToken);

    JSONObject minigameLogin(String code, String isAdult);

    JSONObject normalRegAccount(String account, String password);

    JSONObject mobileSendSms(String mobile, String scene);

    JSONObject pay();

    JSONObject RegMobileAccount(String mobile, String verify_code , String passwd, String scene);

    JSONObject mobileLogin(String mobile,  String passwd);

    JSONObject mobileLoginCheck(String mobile, String scene);

    JSONObject VerificationCode(String randstr,  String ticket, String mobile);

    /**
     * value is a boxed Integer, so null can be passed, as with behavior_type and timestamps in
     * ReportRealName.
     */
    JSONObject dataReport(String key, Integer value, String uin);

    JSONObject mobileFlashLogin(String token);

    JSONObject mobileJYLogin(String token, String carrier, String authCode, String sdkVersion);

    JSONObject ReportRealName(Integer behavior_type, Integer timestamps, String token);

    void getURL(String appid ,  RequestCallback requestCallback);

    /**
     * Builds the link as DodHttpConnection.getHttpUrl does, from ordered key/value pairs; the
     * type is not read.
     */
    String getCreateOrderUrl(String type, List<Pair<String, String>> listParams);

    void getTextConfig(String appid, RequestCallback requestCallback);

    JSONObject mobileVerifyCode(String mobile, String verify_code, String scene);

    void checkPayState(String orderId, RequestCallback requestCallback);

    void getLoginConfig(String appid, RequestCallback requestCallback);

    JSONObject findAccount(String mobile, String account_type);

    JSONObject coverDy(String requestId,String token, String keep);

    JSONObject coverWx(String requestId,String token, String keep);

    JSONObject setNppaRealName(String token, String name, String card_id);

    JSONObject checkCanCreateOrder(String uin, String productid, String price, String productName);

    JSONObject activeGame(String seq, String uin);

    /**
     * Unlike in the other callback methods, the callback here comes before the last parameter,
     * token. final on an interface parameter has no effect.
     */
    void getThirdAccountList(String appid, final RequestCallback callback, String token);

    void xhRegReport(String uin, RequestCallback requestCallback);

    JSONObject deleteLoginDevice(String token, String verifyCode);

    void getCanOnlineTime(String appid,  RequestCallback requestCallback);

    JSONObject dyCreateMgAppOrder(String uin, String productid, String price, String productName, String appOrderId);

    JSONObject checkLogin(String token);

    JSONObject bindMobileSendSms(String mobile, String scene);

    /**
     * Takes the mobile and scene also given to bindMobileSendSms, plus verify_code and vfy_token.
     */
    JSONObject bindMobileVerifyCode(String mobile, String verify_code, String vfy_token, String scene);

    JSONObject OldMobileSendSms(String mobile, String scene);

    /**
     * Takes the old and the new mobile in one call, together with new_mobile_code and the token.
     */
    JSONObject OldMobileChangeNewMobile(String new_mobile,String new_mobile_code,String token,String  old_mobile,String scene);

    JSONObject OldBindMobileVerifyCode(String mobile,String verify_code, String scene);

    JSONObject findAccountPwdCode(String account_name, String mobile);

    /**
     * Takes the same type and ordered pairs as getCreateOrderUrl, but passes its outcome to
     * requestCallback instead of returning a link.
     */
    void createOrder(String type , List<Pair<String, String>> listParams, RequestCallback requestCallback);

    /**
     * ret is a primitive int and cannot be null, unlike the boxed Integer values taken elsewhere.
     */
    void shushuDataReport(String event_name, String uin, String numid, int ret, String event_time);

    void roleInfoDataReport(String uin);

    /**
     * leftTime is boxed and may be null. final on token has no effect in an interface.
     */
    void upLoadLeftTime(Integer leftTime,final String token, String uin, RequestCallback requestCallback);
}
