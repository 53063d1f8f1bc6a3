/*
 * Implements the SDK's calls to its backend over HTTP. Each public method builds a list of
 * name/value pairs for one endpoint under DodCoreConfig.URL and passes it to one of two private
 * request helpers. The blocking helper appends device, version, tracking, appid and signature
 * fields, sends through DodHttpConnection.connect, and turns the outcome into a JSONObject whose
 * ret field holds negative codes for local failures. The callback helper appends only device_id
 * and version and reports through RequestCallback instead of returning. Payment calls also read
 * role fields from the static ConstantsRoleInfo values, and shushuDataReport posts an event record
 * to a separate report URL through sendJsonPost.
 */
package com.galrodex.dodsdk.webapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.dmlt.tracking.sdk.V2Tracking;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.api.DodSdkErrorDefine;
import com.galrodex.dodsdk.callback.RequestCallback;
import com.galrodex.dodsdk.util.Constants;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodCache;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.DodSdkUtils;
import com.galrodex.dodsdk.util.ResourceUtils;
import com.galrodex.dodsdk.util.SignatureUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;

/**
 * Holds no fields of its own. Every value it sends beyond the method arguments is read at call
 * time from static configuration (DodCoreConfig, Constants, ConstantsRoleInfo) or from the
 * DodCache and DodSdkUtils helpers, so changes to those show up in the next request.
 */
public class WebApiImpl implements WebApi {

    public WebApiImpl() {
    }

    /**
     * Blocking request behind every method that returns a JSONObject. It appends twelve common
     * entries (device_id through signature) to the caller's list in place, so a list passed in
     * grows and should not be reused for a second call. Device values that come back empty are
     * replaced with empty strings, so those keys are still present in the request.
     */
    private JSONObject request(String url, List<Pair<String, String>> listParams){

        String result = "";
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            String device_id = DodSdkUtils.getDeviceID();
            if(TextUtils.isEmpty(device_id))
                device_id = "";
            // The common fields go after the endpoint's own entries, so the final order is the
            // caller's pairs followed by device_id, blackBox, os, Imei, Mac, AndroidID, version,
            // uuid, IdFa, dm_ad_param, appid and signature.
            listParams.add( Pair.create("device_id", device_id));

            String blackBox = DodSdkUtils.GetBlackBox();
            if(TextUtils.isEmpty(blackBox))
                blackBox = "";
            listParams.add( Pair.create("blackBox", blackBox));
            String dos = "android";
            if(TextUtils.isEmpty(dos))
                dos = "";
            listParams.add( Pair.create("os", dos));

            String imei = DodSdkUtils.getImei();
            if(TextUtils.isEmpty(imei))
                imei = "";
            listParams.add(Pair.create("Imei", imei));

            String mac = DodSdkUtils.getMac();
            if(TextUtils.isEmpty(mac))
                mac = "";
            listParams.add(Pair.create("Mac", mac));

            String androidID = DodSdkUtils.getAndroidID();
            if(TextUtils.isEmpty(androidID))
                androidID = "";
            listParams.add(Pair.create("AndroidID", androidID));

            String version = DodCoreConfig.Version;
            if(TextUtils.isEmpty(version))
                version = "";
            listParams.add(Pair.create("version", version));
            String uuid = DodSdkUtils.getDodUUID();
            if (TextUtils.isEmpty(uuid))
            {
                uuid = "";
            }
            // IdFa, added next, has no source on this path and is sent as an empty value.
            listParams.add(Pair.create("uuid", uuid));

//            IdFA
            listParams.add(Pair.create("IdFa", ""));

//            DM
            String dm = V2Tracking.getInstance().DMAdBaseParam(false);
            // The tracking parameter string from V2Tracking is added without the emptiness check
            // applied to the fields above it.
            listParams.add(Pair.create("dm_ad_param", dm));

            //添加appid
            String appid = DodCoreConfig.AppID;
            // Most public methods have already put appid in the list. Because the list holds pairs
            // rather than a map, that entry and this one are both passed on to connect.
            listParams.add(Pair.create("appid", appid));

            // The signature is computed from the cached application context alone, not from any of
            // the parameter values collected above.
            String signature = SignatureUtils.getInstance().getSignature(context);
            listParams.add(Pair.create("signature", signature));

            // connect does the exchange and returns the text that is parsed as JSON further down.
            // The checked exceptions handled below come out of this step.
            result = DodHttpConnection.connect(url, listParams);

        } catch (MalformedURLException e) {

            // org.json accepts unquoted keys, so "{ret:-2}" later parses into an object with ret =
            // -2. The -404 timeout code takes the same route.
            result = String.format("{ret:%d}", -2);
        } catch (SocketTimeoutException e){

            // SocketTimeoutException is a subclass of IOException, so this catch must stay before
            // the broader one. Otherwise a timeout would report -9999 instead of -404.
            result = String.format("{ret:%d}", -404);
        } catch (IOException e){
            // Other I/O failures show the failure message with code -3 when a context is cached.
            // The method then returns ret -9999 with the exception message as info, skipping the
            // parse below.
            Context context = DodCache.getInstance().getApplicationContext();
            if(context != null){
                DodSdkErrorDefine.notifyFailedMsg(context,e.getMessage(),-3);
            }
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("ret", -9999);
                resultJson.put("info", e.getMessage());
                return resultJson;
            }  catch (JSONException jsonErr) {
                // If building that object fails, control continues to the parse of result. result
                // is still empty at that point, so it lands in the -3 branch.
                jsonErr.printStackTrace();
            }
        }

        try {
            // An empty body or text that is not JSON goes to the catch below, which replaces it
            // with a ret -3 object.
            return new JSONObject(result);
        } catch (JSONException e) {
            // Shows the failure message with code -3 and returns a localized "info" text from the
            // dod_login_server_response_data_error string resource, when a context is cached.
            Context context_cache = DodCache.getInstance().getApplicationContext();
            if(context_cache != null){
                DodSdkErrorDefine.notifyFailedMsg(context_cache,-3);
            }
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("ret", -3);
                if(context_cache != null)
                    resultJson.put("info", context_cache.getResources().getString(ResourceUtils.getStringId(
                        context_cache, "dod_login_server_response_data_error")));
                return resultJson;
            }  catch (JSONException jsonErr) {
                jsonErr.printStackTrace();
            }
        }

        // Reached only when building the ret -3 object fails, so callers of the blocking methods
        // can receive null.
        return null;
    }

    // 异步返回
    private void request(String url, List<Pair<String, String>> listParams, final RequestCallback requestCallback){
        // Callback variant used by the methods that return void. It does the same blocking
        // exchange on the calling thread but adds only device_id and version, and reports results
        // through requestCallback. A null URL returns at once without calling the callback;
        // createOrder reaches this when its type matches none of its platforms.
        if(url == null)
            return;

        String result = "";
        try {
            String device_id = DodSdkUtils.getDeviceID();
            // Unlike the blocking helper, device_id is added as returned, with no replacement of
            // an empty value.
            listParams.add( Pair.create("device_id", device_id));

            String version = DodCoreConfig.Version;
            if(TextUtils.isEmpty(version))
                version = "";
            listParams.add(Pair.create("version", version));

            result = DodHttpConnection.connect(url, listParams);

            // An empty body fails with the number -3. The exception paths below instead pass
            // onFail an unparsed string such as "{ret:-404}".
            if(TextUtils.isEmpty(result)){
                requestCallback.onFail(-3);
                return;
            }

        } catch (MalformedURLException e) {

            result = String.format("{ret:%d}", -2);
            requestCallback.onFail(result);
            return;
        } catch (SocketTimeoutException e){

            result = String.format("{ret:%d}", -404);
            requestCallback.onFail(result);
            return;
        } catch (IOException e){
            // The message is inserted unquoted. For example, a message "refused" gives
            // "{ret:-9999,info:refused}".
            result = String.format("{ret:%d,info:%s}", -9999,e.getMessage());
            requestCallback.onFail(result);
            return;
        }

        try {
            // A parse error, or an exception thrown from inside onSuccess itself, ends in onFail
            // with the exception message. A callback can therefore see both onSuccess and onFail
            // for one request.
            JSONObject jsonObject = new JSONObject(result);
            requestCallback.onSuccess(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            requestCallback.onFail(e.getMessage());
        }

    }

    /**
     * Requests an SMS captcha for mobile. It sends the same endpoint and parameter list as
     * mobileLoginCheck.
     */
    @Override
    public JSONObject mobileSendSms(String mobile, String scene) {
        String url = DodCoreConfig.URL + "login/login_mobile_send_sms_captcha.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * Sends the captcha results randstr and ticket together with the mobile number. The reply, or
     * a local ret code, comes back from request.
     */
    @Override
    public JSONObject VerificationCode(String randstr, String ticket, String mobile) {
        String url = DodCoreConfig.URL + "login/login_verify_captcha.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("randstr", randstr));
        listParams.add(Pair.create("ticket", ticket));
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Sends the account name and mobile number to the password-recovery endpoint.
     */
    @Override
    public JSONObject findAccountPwdCode(String account_name, String mobile) {
        String url = DodCoreConfig.URL + "login/login_find_dod_account_pwd.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("account_name", account_name));
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }
    /**
     * Sends exactly the same request as mobileSendSms, including its endpoint, keys and key order.
     */
    @Override
    public JSONObject mobileLoginCheck(String mobile, String scene) {
        String url = DodCoreConfig.URL + "login/login_mobile_send_sms_captcha.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }


    /**
     * Sends account_type "1" with mobile and passwd; normalLogin sends "2" with an account name to
     * a different endpoint. The password goes out exactly as passed, with no transformation in
     * this class.
     */
    @Override
    public JSONObject mobileLogin(String mobile, String passwd) {
        String url = DodCoreConfig.URL + "login/login_verify_mobile_passwd.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("account_type", "1"));
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("passwd", passwd));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Submits the SMS code the user entered, together with the scene value given by the caller.
     */
    @Override
    public JSONObject mobileVerifyCode(String mobile, String verify_code, String scene) {
        String url = DodCoreConfig.URL + "login/login_verify_code.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("verify_code", verify_code));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * Registers a name/password account. The credentials are sent as given, and device fields are
     * added by request.
     */
    @Override
    public JSONObject normalRegAccount(String account_name, String passwd) {
        String url = DodCoreConfig.URL + "login/login_reg_account.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("account_name", account_name));
        listParams.add(Pair.create("passwd", passwd));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Account-name login with account_type "2", the counterpart of mobileLogin.
     */
    @Override
    public JSONObject normalLogin(String account_name, String passwd) {
        String url = DodCoreConfig.URL + "login/login_verify_passwd.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("account_type", "2"));
        listParams.add(Pair.create("account_name", account_name));
        listParams.add(Pair.create("passwd", passwd));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * new_passwd is sent under the key passwd, the same key the login calls use, alongside token
     * and uin.
     */
    @Override
    public JSONObject setPassword(String token, String uin, String new_passwd) {
        String url = DodCoreConfig.URL + "login/login_set_passwd.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("uin", uin));
        listParams.add(Pair.create("passwd", new_passwd));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Only appid comes from this method; the device identification the server receives is entirely
     * the common fields request appends.
     */
    @Override
    public JSONObject guestLogin() {
        String url = DodCoreConfig.URL + "login/login_guest.php";
        List<Pair<String, String>> listParams = new ArrayList<>();

        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Same parameters as mobileSendSms, sent to the binding captcha endpoint.
     */
    @Override
    public JSONObject bindMobileSendSms(String mobile, String scene) {
        String url = DodCoreConfig.URL + "login/login_bind_mobile_send_sms_captcha.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }
    /**
     * Unlike OldBindMobileVerifyCode, this adds vfy_token and targets its own endpoint.
     */
    @Override
    public JSONObject bindMobileVerifyCode(String mobile, String verify_code,String vfy_token, String scene) {
        String url = DodCoreConfig.URL + "login/login_guest_bind_mobile_v2.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("verify_code", verify_code));
        listParams.add(Pair.create("vfy_token", vfy_token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * uin is placed before seq in the list, the reverse of the argument order. The list order is
     * the order passed to connect.
     */
    @Override
    public JSONObject activeGame(String seq, String uin) {

        String url = DodCoreConfig.URL + "login/login_active_account.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("uin", uin));
        listParams.add(Pair.create("seq", seq));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Writes a debug log line under tag DodSDK1 before the request; the token itself is not
     * logged.
     */
    @Override
    public JSONObject checkLogin(String token) {
        Log.d("DodSDK1","checkLogin: ");
        String url = DodCoreConfig.URL + "login/check_login.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    // 暂时只支持一个字段
    @Override
    public JSONObject dataReport(String key, Integer value, String uin) {
        // Packs one key/value into a JSON object and sends it Base64-encoded as data. With key "x"
        // and value 1 the JSON is {"x":1} and data is "eyJ4IjoxfQ==" followed by a newline,
        // because Base64.DEFAULT ends its output with a line break.
        String url = DodCoreConfig.URL + "data_report/report.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        JSONObject dataJson = new JSONObject();
        try {
            // Integer selects the put(String, Object) overload, and a null value removes the key.
            // The JSON is then {} and data becomes "e30=" plus a newline.
            dataJson.put(key, value);
            String str_dataJson = new String(Base64.encode(dataJson.toString().getBytes(), Base64.DEFAULT));
            DodSdkLogger.d("dodsdk",str_dataJson);

            listParams.add(Pair.create("data", str_dataJson));
            listParams.add(Pair.create("uin", uin));
            listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        } catch (Exception e) {
            // If this block throws, the request still goes out, carrying only the common fields
            // that request adds.
            e.printStackTrace();
        }
        return request(url, listParams);
    }

    /**
     * 微信/支付宝/微信H5支付下单
     *
     * @param listParams
     */
    @Override
    public void createOrder(String type, List<Pair<String, String>> listParams, final RequestCallback requestCallback) {
        // Chooses the order endpoint by comparing type with three platform constants in separate
        // checks. A type matching none leaves url null, and the callback helper then returns
        // without calling back. listParams comes from the caller and is extended in place.
        String url = null;
        if(Constants.PLATFORM_WX.equals(type)) {
            url = DodCoreConfig.URL + "charge/wx/wx_create_order.php";
        }

        if(Constants.PLATFORM_ALIPAY.equals(type)) {
            url = DodCoreConfig.URL + "charge/alipay/alipay_create_order.php";
        }

        if(Constants.PLATFORM_WX_H5.equals(type)) {
            url = DodCoreConfig.URL + "charge/wx/wx_create_order_h5_direct.php";
        }
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        // When isDodXHAD is set, ad_game_id and the role and server fields are read now from the
        // static ConstantsRoleInfo values, so they carry whatever role was last stored there.
        if(DodCoreConfig.isDodXHAD){
            listParams.add(Pair.create("ad_game_id", XHADMethod.getInstance().getGameId()));
            listParams.add(Pair.create("role_id", ConstantsRoleInfo.RoleId));
            listParams.add(Pair.create("role_name", ConstantsRoleInfo.RoleName));
            listParams.add(Pair.create("role_level", ConstantsRoleInfo.RoleLevel));
            listParams.add(Pair.create("server_id", ConstantsRoleInfo.AreaID));
            listParams.add(Pair.create("server_name", ConstantsRoleInfo.AreaName));
        }
        request(url, listParams,  requestCallback);
    }

    // 获取H5链接
    @Override
    public String getCreateOrderUrl(String type, List<Pair<String, String>> listParams) {

        // Builds, but does not send, the H5 order URL. The parameters are encoded by
        // DodHttpConnection.getHttpUrl, and the result is "" when that throws
        // MalformedURLException.
        String url = DodCoreConfig.URL + "charge/wx/wx_create_order_h5_direct.php";

        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        // This path bypasses both request helpers, so device_id has to be added here directly, and
        // none of the other common fields are included.
        listParams.add(Pair.create("device_id",DodSdkUtils.getDeviceID()));
        if(DodCoreConfig.isDodXHAD){
            listParams.add(Pair.create("ad_game_id", XHADMethod.getInstance().getGameId()));
            listParams.add(Pair.create("role_id", ConstantsRoleInfo.RoleId));
            listParams.add(Pair.create("role_name", ConstantsRoleInfo.RoleName));
            listParams.add(Pair.create("role_level", ConstantsRoleInfo.RoleLevel));
            listParams.add(Pair.create("server_id", ConstantsRoleInfo.AreaID));
            listParams.add(Pair.create("server_name", ConstantsRoleInfo.AreaName));
        }

        String result = "";
        try {
            result = DodHttpConnection.getHttpUrl(url, listParams).toString();
        } catch (MalformedURLException e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Asks the server whether an order may be created. price and productName are sent as the
     * strings given.
     */
    @Override
    public JSONObject checkCanCreateOrder(String uin, String productid,String price,String productName) {
        String url = DodCoreConfig.URL + "charge/check_can_create_order.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("uin", uin));
        listParams.add(Pair.create("productid", productid));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("price", price));
        listParams.add(Pair.create("product_name", productName));
        return request(url, listParams);
    }

    /**
     * Blocking counterpart of createOrder for the dy endpoint, with the same isDodXHAD role block.
     * The caller's appOrderId goes out as app_order_id, the key checkPayState also uses.
     */
    @Override
    public JSONObject dyCreateMgAppOrder(String uin, String productid, String price, String productName, String appOrderId) {
        String url = DodCoreConfig.URL + "charge/dy/dy_create_mg_app_order.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("uin", uin));
        listParams.add(Pair.create("productid", productid));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("price", price));
        listParams.add(Pair.create("product_name", productName));
        listParams.add(Pair.create("app_order_id", appOrderId));
        if(DodCoreConfig.isDodXHAD){
            listParams.add(Pair.create("ad_game_id", XHADMethod.getInstance().getGameId()));
            listParams.add(Pair.create("role_id", ConstantsRoleInfo.RoleId));
            listParams.add(Pair.create("role_name", ConstantsRoleInfo.RoleName));
            listParams.add(Pair.create("role_level", ConstantsRoleInfo.RoleLevel));
            listParams.add(Pair.create("server_id", ConstantsRoleInfo.AreaID));
            listParams.add(Pair.create("server_name", ConstantsRoleInfo.AreaName));
        }
        return request(url, listParams);
    }

    /**
     * Sends the appid argument rather than DodCoreConfig.AppID, and the callback helper adds no
     * appid of its own. The reply arrives through requestCallback.
     */
    @Override
    public void getCanOnlineTime(String appid, RequestCallback requestCallback) {
        String url = DodCoreConfig.URL + "login/fcm_config.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid", appid));
        request(url,listParams,requestCallback);
    }

    /**
     * Sends appid, mobile and scene to the captcha endpoint these Old calls use.
     */
    @Override
    public JSONObject OldMobileSendSms(String mobile, String scene) {
        String url = DodCoreConfig.URL + "login/send_mobile_sms_captcha.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * Same fields as mobileVerifyCode, sent to the verify_mobile_code endpoint.
     */
    @Override
    public JSONObject OldBindMobileVerifyCode(String mobile, String verify_code, String scene) {
        String url = DodCoreConfig.URL + "login/verify_mobile_code.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("verify_code", verify_code));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * Sends the new number with its code, the old number and the token in a single request.
     */
    @Override
    public JSONObject OldMobileChangeNewMobile(String new_mobile, String new_mobile_code, String token, String old_mobile, String scene) {
        String url = DodCoreConfig.URL + "login/login_change_mobile.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("new_mobile", new_mobile));
        listParams.add(Pair.create("new_mobile_code", new_mobile_code));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("old_mobile", old_mobile));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * Adds DodCoreConfig.FlashAppId as flash_appid next to the app's own appid.
     */
    @Override
    public JSONObject mobileFlashLogin(String token) {
        String url = DodCoreConfig.URL + "login/login_flash.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("flash_appid", DodCoreConfig.FlashAppId));
        return request(url, listParams);
    }

    /**
     * sdk_version comes from the argument and is separate from the version field that request
     * appends from DodCoreConfig.Version.
     */
    @Override
    public JSONObject mobileJYLogin(String token, String carrier,String authCode,String sdkVersion) {
        String url = DodCoreConfig.URL + "login/login_jiyan.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("jiyan_appid", DodCoreConfig.JYAppId));
        listParams.add(Pair.create("carrier", carrier));
        listParams.add(Pair.create("auth_code", authCode));
        listParams.add(Pair.create("sdk_version", sdkVersion));
        return request(url, listParams);
    }

    /**
     * isAdult is passed through as a string alongside the login code.
     */
    @Override
    public JSONObject minigameLogin(String code,String isAdult) {
        String url = DodCoreConfig.URL + "login/login_dymg_app.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("code", code));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("isAdult", isAdult));
        return request(url, listParams);
    }

    /**
     * The auth token is sent under the key code, together with Constants.WX_APP_ID as wx_appid.
     */
    @Override
    public JSONObject wxLogin(String wxAuthToken) {
        String url = DodCoreConfig.URL + "login/login_wx.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("code", wxAuthToken));
        listParams.add(Pair.create("wx_appid", Constants.WX_APP_ID));
        return request(url, listParams);
    }

    /**
     * The token is sent under authCode, together with DodCoreConfig.DYClientKey.
     */
    @Override
    public JSONObject dyLogin(String douyinToken) {
        String url = DodCoreConfig.URL + "login/login_dy.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("authCode", douyinToken));
        listParams.add(Pair.create("dy_client_key", DodCoreConfig.DYClientKey));
        return request(url, listParams);
    }

    /**
     * Registers by mobile with the SMS code and password in one request.
     */
    @Override
    public JSONObject RegMobileAccount(String mobile, String verify_code, String passwd, String scene) {
        String url = DodCoreConfig.URL + "login/login_reg_mobile_account.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("passwd", passwd));
        listParams.add(Pair.create("verify_code", verify_code));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("scene", scene));
        return request(url, listParams);
    }

    /**
     * Sends the appid argument, and the configuration reply arrives through requestCallback.
     */
    @Override
    public void getLoginConfig(String appid, RequestCallback requestCallback) {
        List<Pair<String, String>> listParams = new ArrayList<>();
        String url = DodCoreConfig.URL + "login/login_config.php";
        listParams.add(Pair.create("appid", appid));
        request(url,listParams,requestCallback);
    }

    /**
     * Same shape as getLoginConfig, sent to the text configuration endpoint.
     */
    @Override
    public void getTextConfig(String appid, RequestCallback requestCallback) {
        List<Pair<String, String>> listParams = new ArrayList<>();
        String url = DodCoreConfig.URL + "login/text_config.php";
        listParams.add(Pair.create("appid", appid));
        request(url,listParams,requestCallback);
    }

    /**
     * Does nothing when m_shushuAppId is empty. Otherwise it builds a properties object of device
     * and session data, wraps it in a track event and posts it synchronously to m_shushuReportUrl,
     * discarding the reply. event_time becomes #time, while properties.eventtime is the current
     * clock in milliseconds.
     */
    @Override
    public void shushuDataReport(String event_name, String uin,String numid,int ret,String event_time) {
        if (TextUtils.isEmpty(DodCoreConfig.m_shushuAppId)){
            return;
        }
        JSONObject jProperties = new JSONObject();
        try {
            // Joins the release host string and the app ID with an underscore; for example, host
            // "h" and AppID "100" give "h_100".
            jProperties.put("dod_appid",DodCoreConfig.getReleaseHostUrlStr()+"_"+DodCoreConfig.AppID);
            jProperties.put("dod_url",DodCoreConfig.ReleaseHostUrl);
            jProperties.put("OS","Android");
            jProperties.put("device_id",DodSdkUtils.getDeviceID());
            jProperties.put("sdkuin",uin);
            jProperties.put("numid",numid);
            jProperties.put("eventtime",String.valueOf(System.currentTimeMillis()));
            jProperties.put("devicemodel",DodSdkUtils.GetSystemModel());
            jProperties.put("selfcid",DodSdkUtils.getCid());
            jProperties.put("uuid",DodSdkUtils.getDodUUID());
            jProperties.put("ret",ret);
            jProperties.put("active_time",DodCache.getInstance().getDodSdkActiveTime());
            jProperties.put("pkg_name",DodSdkUtils.getPkgName());
        }  catch (JSONException jsonErr) {
            jsonErr.printStackTrace();
        }
        String urlStr = DodCoreConfig.m_shushuReportUrl;
        JSONObject jData = new JSONObject();
        try {
            jData.put("#distinct_id",DodSdkUtils.getDodUUID());
            jData.put("#type","track");
            jData.put("#event_name",event_name);
            jData.put("#time",event_time);
            jData.put("app_version",DodCoreConfig.Version);
            jData.put("network_type",DodSdkUtils.getAPNType());
            jData.put("properties",jProperties);
            // The body is appid=<id>&data=<URL-encoded JSON>. URLEncoder escapes braces, quotes
            // and colons, so {"a":1} becomes %7B%22a%22%3A1%7D.
            sendJsonPost("appid="+DodCoreConfig.m_shushuAppId+"&data="+ URLEncoder.encode(jData.toString(),"UTF-8"),
                    urlStr);
        }  catch (JSONException | UnsupportedEncodingException jsonErr) {
            jsonErr.printStackTrace();
        }
    }

    /**
     * Blocking form POST with 3000 ms connect and read timeouts. It returns only the first line of
     * a 200 response. Any other status, or any exception, returns an empty string; an empty 200
     * body returns null from readLine. Called on Android's main thread, the network access is
     * rejected, and this catch turns that into "" as well.
     */
    public static String sendJsonPost(String body, String urlPath) {
        String readLine = "";
        BufferedReader bufferedReader = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urlPath).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(3000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpURLConnection.setRequestProperty("accept", "application/json");

            //写入请求体
            if (body != null && !TextUtils.isEmpty(body)) {
                // Reached only for a non-empty body; with null or "" nothing is written and the
                // POST carries no payload.
                byte[] bytes = body.getBytes();
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(body.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
            }

            // getResponseCode sends the request if it has not gone out yet, then blocks until the
            // status line arrives.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                readLine = bufferedReader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader in finally runs whether reading succeeded or threw.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException i) {
                    i.printStackTrace();
                }
            }

        }
        return readLine;
    }


    /**
     * Sends ad_game_id and the role fields without the isDodXHAD check used by the order calls.
     * The reply is discarded, but the call still blocks until request returns.
     */
    @Override
    public void roleInfoDataReport(String uin) {
        String url = DodCoreConfig.URL + "data_report/report_role_info.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("ad_game_id", XHADMethod.getInstance().getGameId()));
        listParams.add(Pair.create("uin", uin));
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("role_id",ConstantsRoleInfo.RoleId));
        listParams.add(Pair.create("role_name",ConstantsRoleInfo.RoleName));
        listParams.add(Pair.create("role_level",ConstantsRoleInfo.RoleLevel));
        listParams.add(Pair.create("server_id",ConstantsRoleInfo.AreaID));
        listParams.add(Pair.create("server_name",ConstantsRoleInfo.AreaName));
        request(url,listParams);
    }

    /**
     * Reports a game login for uin, with the reply delivered to requestCallback.
     */
    @Override
    public void xhRegReport(String uin,RequestCallback requestCallback) {
        List<Pair<String, String>> listParams = new ArrayList<>();
        String url = DodCoreConfig.URL + "data_report/report_game_login.php";
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("uin", uin));
        request(url,listParams,requestCallback);
    }

    /**
     * order goes out as app_order_id, matching the key dyCreateMgAppOrder sends. The payment state
     * reply reaches requestCallback.
     */
    @Override
    public void checkPayState(String order, RequestCallback requestCallback) {
        List<Pair<String, String>> listParams = new ArrayList<>();
        String url = DodCoreConfig.URL + "charge/check_order_success.php";
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("app_order_id",order));
        request(url,listParams,requestCallback);
    }

    /**
     * Sends the appid argument and token; the account list arrives through requestCallback.
     */
    @Override
    public void getThirdAccountList(String appid, RequestCallback requestCallback, String token) {
        List<Pair<String, String>> listParams = new ArrayList<>();
        String url = DodCoreConfig.URL + "login/login_oauth_account_list.php";
        listParams.add(Pair.create("appid",appid));
        listParams.add(Pair.create("token",token));
        request(url,listParams,requestCallback);
    }

    /**
     * Same keys as dyLogin plus the current session token.
     */
    @Override
    public JSONObject dyBind(String douyinToken, String token) {
        String url = DodCoreConfig.URL + "login/login_bind_dy.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("authCode", douyinToken));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("dy_client_key", DodCoreConfig.DYClientKey));
        return request(url, listParams);
    }

    /**
     * requestId and keep are passed through unchanged with the token.
     */
    @Override
    public JSONObject coverDy(String requestId, String token, String keep) {
        String url = DodCoreConfig.URL + "login/login_cover_dy.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("requestId", requestId));
        listParams.add(Pair.create("keep", keep));
        return request(url, listParams);
    }

    /**
     * Same keys as wxLogin plus the current session token.
     */
    @Override
    public JSONObject wxBind(String wxAuthToken, String token) {
        String url = DodCoreConfig.URL + "login/login_bind_wx.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("code", wxAuthToken));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("wx_appid", Constants.WX_APP_ID));
        return request(url, listParams);
    }

    /**
     * Same shape as coverDy, sent to the wx endpoint.
     */
    @Override
    public JSONObject coverWx(String requestId, String token, String keep) {
        String url = DodCoreConfig.URL + "login/login_cover_wx.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("appid",DodCoreConfig.AppID));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("requestId", requestId));
        listParams.add(Pair.create("keep", keep));
        return request(url, listParams);
    }

    /**
     * sdk_ver comes from DodSdkUtils.getVersion(), not from DodCoreConfig.Version, and is sent
     * with the appid argument.
     */
    @Override
    public void getURL(String appid, RequestCallback requestCallback) {
        List<Pair<String, String>> listParams = new ArrayList<>();
        String url = DodCoreConfig.URL + "help/get_html_index.php";
        listParams.add(Pair.create("sdk_ver",DodSdkUtils.getVersion()));
        listParams.add(Pair.create("appid",appid));
        request(url,listParams,requestCallback);
    }

    /**
     * account_type is sent as the caller's string, unlike the fixed "1" and "2" used by the login
     * calls.
     */
    @Override
    public JSONObject findAccount(String mobile, String account_type) {
        String url = DodCoreConfig.URL + "login/login_find_accountname_by_mobile.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("mobile", mobile));
        listParams.add(Pair.create("account_type", account_type));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Sends the name, ID card string, account name and token in one request.
     */
    @Override
    public JSONObject setRealName(String account_name, String real_name, String id_card_str,String token) {
        String url = DodCoreConfig.URL + "login/login_verify_real_name.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("account_name", account_name));
        listParams.add(Pair.create("real_name", real_name));
        listParams.add(Pair.create("id_card_str", id_card_str));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * behavior_type and timestamps are Integer objects, so a null one throws NullPointerException
     * from toString before anything is sent.
     */
    @Override
    public JSONObject ReportRealName(Integer behavior_type, Integer timestamps,String token) {
        String url = DodCoreConfig.URL + "login/login_nppa_update_loginout.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("behavior_type", behavior_type.toString()));
        listParams.add(Pair.create("timestamps", timestamps.toString()));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Sends only token and appid; the result state comes back in the reply object.
     */
    @Override
    public JSONObject getRealNameState(String token) {
        String url = DodCoreConfig.URL + "login/login_check_nppa_verify_result.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Uses the same keys as setRealName, real_name and id_card_str, but sends no account_name.
     */
    @Override
    public JSONObject setNppaRealName(String token, String name, String card_id) {
        String url = DodCoreConfig.URL + "login/login_nppa_verify_real_name.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("real_name", name));
        listParams.add(Pair.create("id_card_str", card_id));
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * leftTime is sent as onlinetime, and a null leftTime throws NullPointerException from
     * toString before the request.
     */
    @Override
    public void upLoadLeftTime(Integer leftTime,String token,String uin,RequestCallback requestCallback) {
        String url = DodCoreConfig.URL + "login/login_update_online_time.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        listParams.add(Pair.create("uin", uin));
        listParams.add(Pair.create("onlinetime", leftTime.toString()));
        request(url,listParams,requestCallback);
    }

    /**
     * Sends the token with the verification code to the device-removal endpoint.
     */
    @Override
    public JSONObject deleteLoginDevice(String token,String verifyCode) {
        String url = DodCoreConfig.URL + "login/login_delete_device.php";
        List<Pair<String, String>> listParams = new ArrayList<>();
        listParams.add(Pair.create("token", token));
        listParams.add(Pair.create("verify_code", verifyCode));
        listParams.add(Pair.create("appid", DodCoreConfig.AppID));
        return request(url, listParams);
    }

    /**
     * Performs no request and returns null.
     */
    @Override
    public JSONObject pay() {
        return null;
    }
}
