package com.galrodex.dodsdk.webapi;

import android.util.Pair;

import com.galrodex.dodsdk.callback.RequestCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Methods returning JSONObject hand the reply back to the caller. The void methods that take a
 * RequestCallback report through it instead.
 */
public interface WebApi {

    JSONObject normalLogin(String strAccount, String strPassword);

    JSONObject guestLogin();

    JSONObject dyLogin(String strAuthCode);

    JSONObject setPassword(String newPassword, String confirmCode, String token);

    JSONObject wxLogin(String strAuthCode);

    JSONObject wxBind(String strAuthCode, String strToken);

    JSONObject dyBind(String strAuthCode, String strToken);

    JSONObject setRealName(String strName, String strIdNumber, String strParentID, String strToken);

    JSONObject getRealNameState(String strToken);

    JSONObject minigameLogin(String token, String strCode);

    JSONObject normalRegAccount(String account, String password);

    JSONObject mobileSendSms(String mobile, String id);

    JSONObject pay();

    JSONObject RegMobileAccount(String mobile, String password , String code, String id);

    JSONObject mobileLogin(String mobile,  String id);

    JSONObject mobileLoginCheck(String mobile, String id);

    JSONObject VerificationCode(String mobile,  String code, String id);

    JSONObject dataReport(String eventType, Integer eventValueInt, String token);

    JSONObject mobileFlashLogin(String token);

    JSONObject mobileJYLogin(String token, String accessToken, String openId, String mobile);

    JSONObject ReportRealName(Integer realNameType, Integer realNameVerifyType, String id);

    void getURL(String key ,  RequestCallback requestCallback);

    /**
     * Takes the same inputs as DodHttpConnection.getHttpUrl: a base url and ordered key/value
     * pairs.
     */
    String getCreateOrderUrl(String url, List<Pair<String, String>> listParams);

    void getTextConfig(String id, RequestCallback requestCallback);

    JSONObject mobileVerifyCode(String mobile, String code, String id);

    void checkPayState(String orderId, RequestCallback requestCallback);

    void getLoginConfig(String id, RequestCallback requestCallback);

    JSONObject findAccount(String phonenum, String password);

    JSONObject coverDy(String id,String phone, String code);

    JSONObject coverWx(String id,String phone, String code);

    JSONObject setNppaRealName(String name, String idNumber, String id);

    JSONObject checkCanCreateOrder(String orderNumber, String orderID, String codeIdent, String id);

    JSONObject activeGame(String gameZoneId, String id);

    void getThirdAccountList(String id, final RequestCallback callback, String gameZoneId);

    void xhRegReport(String registUrl, RequestCallback requestCallback);

    JSONObject deleteLoginDevice(String appleId, String id);

    void getCanOnlineTime(String id,  RequestCallback requestCallback);

    JSONObject dyCreateMgAppOrder(String orderId, String msg, String money, String orderNumber, String codeIdent);

    JSONObject checkLogin(String id);

    JSONObject bindMobileSendSms(String mobile, String id);

    JSONObject bindMobileVerifyCode(String mobile, String code, String codeIdent, String id);

    JSONObject OldMobileSendSms(String mobile, String id);

    JSONObject OldMobileChangeNewMobile(String changeNewMobile,String verifyCode,String oldVerifyCode,String  codeIdent,String id);

    JSONObject OldBindMobileVerifyCode(String oldBindMobile,String oldBindVerifyCode, String id);

    JSONObject findAccountPwdCode(String findAccountPwdCodePhonenum, String id);

    /**
     * The pairs keep their list order, and no result is returned here; it comes through
     * requestCallback.
     */
    void createOrder(String url , List<Pair<String, String>> listParams, RequestCallback requestCallback);

    /**
     * Returns nothing and takes no callback, so the caller never learns whether the report went
     * through.
     */
    void shushuDataReport(String eventName, String major, String bonuses, int n, String htmlId);

    /**
     * Returns nothing and takes no callback, so the caller never learns whether the report went
     * through.
     */
    void roleInfoDataReport(String id);

    void upLoadLeftTime(Integer num,final String param, String id, RequestCallback requestCallback);
}
