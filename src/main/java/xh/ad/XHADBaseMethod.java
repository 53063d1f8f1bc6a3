/*
 * Base implementation of the ad-delivery SDK's entry points: it gathers device and app identifiers
 * into the shared static XHBean fields and forwards activation, login, registration, payment and
 * role events to XHTjUtils and the JHAliTj reporter. applicationInit must run first, because it
 * stores the Context that pay, submitRole and getAssetsFileContent use. Channel data is read from
 * the APK through Walle, with the packaged config or the ad_data.xh asset as fallback. The
 * lifecycle callbacks here only log; subclasses override them.
 */
package xh.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.bean.XHRegisterInfo;
import xh.ad.callback.XHControlCallBack;
import xh.ad.callback.XHPayControlCallBack;
import xh.ad.utils.XHSaveDataUtils;
import xh.ad.utils.XHTjUtils;
import xh.jh.base.bean.XHBean;
import xh.jh.base.http.XHHttpError;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.tj.JHAliErrorTj;
import xh.jh.base.tj.JHAliTj;
import xh.jh.base.utils.AppGlobals;
import xh.jh.base.utils.XHConfigUtils;
import xh.jh.base.utils.XHDebugUtils;
import xh.jh.base.utils.XHFileUtils;
import xh.jh.base.utils.XHImeiUtil;
import xh.jh.base.utils.XHUtil;
import xh.jh.oaid.OaidUtils;

/**
 * 投放SDK基础方法
 */
public class XHADBaseMethod implements XHADLifeCycle {
    /**
     * Timestamp string of the last accepted register call; register drops any call whose timestamp
     * equals it.
     */
    private String registerTime = "";
    /**
     * Set by applicationInit and null until then.
     */
    private Context mContext;

    @Override
    public String getPackageId(Context context) {
        // The base returns null; XHADMethod overrides this to read the channel data.
        return null;
    }

    /**
     * 激活上报
     */
    public void activeTj(final Context context) {
        // Requests an OAID only when none is cached in XHBean yet; login, register and pay use the
        // same guard.
        if (TextUtils.isEmpty(XHBean.oaid)) {
            getOaid(context);
        }
        XHDebugUtils.i("oaid:" + XHBean.oaid);
        // Fills the shared XHBean device and app fields before the report is scheduled; each call
        // overwrites the previous values.
        XHBean.imei = XHImeiUtil.getImei1(context);
        XHBean.imei2 = XHImeiUtil.getImei2(context);
        XHBean.meid = XHImeiUtil.getMeid(context);
        XHBean.package_name = context.getPackageName();
        XHBean.android_id = XHUtil.getAndroidID(context);
        XHBean.device_os = XHUtil.getSystemModel();
        XHBean.device_system = XHUtil.getSystemVersion();
        XHBean.device_factory = XHUtil.getDeviceBrand();
        XHBean.device_screen = XHUtil.getScreenSize(context);
        XHBean.app_version_code = XHUtil.getVersionCode(context);
        XHBean.app_version_name = XHUtil.getVerName(context);
        XHBean.net_work = XHUtil.isWifiOrMobile(context);
        XHBean.sign_md5 = XHUtil.getSignMd5Str(context);
        XHBean.mediaId = getXhMediaId(context);
        XHDebugUtils.i("纯投放SDK激活上报");
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the activation report fires 3000 ms later on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                XHTjUtils.activeReport(context);
            }
        }, 3000);
    }

    @Override
    public void applicationInit(Context context) {
        XHDebugUtils.i("投放SDKsuper applicationInit");
        // Any other Context type leaves the global Application unset.
        if (context instanceof Application) {
            AppGlobals.setApplication((Application) context);
        } else if (context instanceof Activity) {
            AppGlobals.setApplication(((Activity) context).getApplication());
        }
        // 初始化 uuid
        String uuid = XHSaveDataUtils.getString(context, "XH_UUID");
        // The UUID is generated once and saved under XH_UUID, so it stays the same across launches
        // until the saved data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            XHSaveDataUtils.setString(context, "XH_UUID", uuid);
        }
        XHBean.uuid = uuid;
        // pay, submitRole and getAssetsFileContent read this field, so they depend on this method
        // having run first.
        mContext = context;
        //初始化配置参数
        XHConfigUtils.getConfig(context);
        //初始化网络请求
        XHHttpError.getInstance().init(context);
    }

    /**
     * 在初始化的时候执行此方法，用于OAID获取
     * 需要在Activity的oncreate方法中调用
     */
    @Override
    public void oncreateInit(Activity activity) {
        //OAID获取
        if (TextUtils.isEmpty(XHBean.oaid)) {
            OaidUtils.getOaid(activity);
        }
        //阿里云日志初始化
        JHAliTj.getInstance().init(activity);
        //阿里云错误日志初始化
        JHAliErrorTj.getInstance().init(activity);
        //阿里上报SDK初始化
        JHAliTj.getInstance().eventReport("init");
    }

    /**
     * 获取游戏ID
     */
    public String getGameId() {
        return XHBean.game_id;
    }

    /**
     * 用户登录成功后调用此方法，以返回的用户ID为操作对象
     *
     * @param userId
     * @param callBack 信息上报成功回调
     */
    public void login(Context context, String userId, XHControlCallBack callBack) {
        XHDebugUtils.i("投放SDKlogin()");
        if (TextUtils.isEmpty(XHBean.oaid)) {
            getOaid(context);
        }
        XHBean.userId = userId;
        //阿里上报SDK登录
        JHAliTj.getInstance().eventReport("handle_report_login");
        //投放SDK登录后上报
        XHTjUtils.loginReport(context, userId, callBack);
    }

    /**
     * 用户注册后的数据上报
     *
     * @param registerInfo
     * @param callBack     信息上报成功回调
     */
    public void register(Context context, XHRegisterInfo registerInfo, XHControlCallBack callBack) {
        XHDebugUtils.i("投放SDKregister()");
        // 校验注册重复调用的情况
        if (registerTime.equals(XHUtil.getTimeStamp())) {
            return;
        }
        registerTime = XHUtil.getTimeStamp();
        if (TextUtils.isEmpty(XHBean.oaid)) {
            getOaid(context);
        }
        XHBean.userId = registerInfo.getUserId();
        XHDebugUtils.i("投放SDK注册上报");
        //阿里上报SDK注册
        JHAliTj.getInstance().eventReport("handle_report_reg");
        //投放SDK注册上报
        XHTjUtils.registerReport(context, registerInfo.getUserId(), callBack);
    }

    /**
     * 支付上报
     */
    public void pay(XHPayInfo xhPayInfo, final String extraData, final XHPayControlCallBack controlCallBack) {
        XHDebugUtils.i("投放SDK支付上报");
        if (TextUtils.isEmpty(XHBean.oaid)) {
            // Uses the Context saved by applicationInit, not a caller-supplied one; extraData is
            // accepted but not passed on.
            getOaid(mContext);
        }
        XHBean.userId = xhPayInfo.getUserId();
        //阿里上报SDK支付
        JHAliTj.getInstance().eventPayReport(xhPayInfo);
        //投放SDK支付上报
        XHTjUtils.payReport(mContext, xhPayInfo, controlCallBack);
    }

    /**
     * 退出程序前调用此方法
     */
    @Override
    public void exit() {
        XHBean.userId = "";
        XHDebugUtils.i("投放SDKexit()");
    }

    /**
     * 角色信息上报
     */
    @Override
    public void submitRole(XHRoleData xhRoleData) {
        XHDebugUtils.i("投放SDKsubmitRole():" + xhRoleData.getUserId());
        // dataType 1 sends a role-creation report carrying the logged-in user id; 3 only stamps
        // the user id onto the object; every other type does nothing beyond the log.
        if (xhRoleData.getDataType() == 1) {
            xhRoleData.setUserId(XHBean.userId);
            //投放SDK角色上报
            XHTjUtils.roleCreateReport(mContext, xhRoleData);
            JHAliTj.getInstance().eventReport("handle_report_create_role");
        } else if (xhRoleData.getDataType() == 3) {
            xhRoleData.setUserId(XHBean.userId);
        }
    }

    @Override
    public void logout(Activity activity) {
        XHDebugUtils.i("投放SDKlogout()");
        JHAliTj.getInstance().eventReport("handle_report_logout");
        XHBean.userId = "";
    }

    @Override
    public void onStart(Activity activity) {
        XHDebugUtils.i("投放SDKonStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        XHDebugUtils.i("投放SDKonRestart()");
    }

    @Override
    public void onResume(Activity activity) {
        XHDebugUtils.i("投放SDKonResume()");
    }

    @Override
    public void onPause(Activity activity) {
        XHDebugUtils.i("投放SDKonPause()");
    }

    @Override
    public void onStop(Activity activity) {
        XHDebugUtils.i("投放SDKonStop()");
    }

    @Override
    public void onDestroy(Activity activity) {
        XHDebugUtils.i("投放SDKonDestroy()");
    }

    @Override
    public void onNewIntent(Intent intent) {
        XHDebugUtils.i("投放SDKonNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XHDebugUtils.i("投放SDKonActivityResult()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XHDebugUtils.i("投放SDKonConfigurationChanged()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XHDebugUtils.i("投放SDKonRequestPermissionsResult()");
    }

    /**
     * 获取OAID
     */
    private void getOaid(Context context) {
        XHDebugUtils.i("投放SDKgetOaid()");
        OaidUtils.getOaid(context);
    }

    /**
     * 通过多渠道获取参数渠道数据,如果获取不到返回配置中的包号
     */
    public String initPlanData(Context context) {
        XHDebugUtils.i("initPlanData");
        // Walle reads channel data from the installed APK; null means the APK carries none.
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context.getApplicationContext());
        if (channelInfo == null) {
            XHDebugUtils.i("拿不到中央数据区数据，获取ad_data包号");
            return XHConfigUtils.getPackageId(context);
        } else {
            XHDebugUtils.i("channelInfo:不为空");
            Map<String, String> extra_info = channelInfo.getExtraInfo();
            // Empty extras clear plan_data and fall back to the configured package id.
            if (extra_info.size() == 0) {
                XHDebugUtils.i("plan_data:为空");
                XHBean.plan_data = "";
                return XHConfigUtils.getPackageId(context);
            } else {
                // All extras are kept as one JSON string in plan_data. When they hold no non-empty
                // package_id, the method returns XHBean.package_id unchanged, whatever it held
                // before.
                XHBean.plan_data = new Gson().toJson(extra_info);
                XHDebugUtils.i("plan_data:" + XHBean.plan_data);
                if (!TextUtils.isEmpty(extra_info.get("package_id"))) {
                    XHBean.package_id = extra_info.get("package_id");
                    XHDebugUtils.i("plan_data:获取包ID成功:" + XHBean.package_id);
                }
                return XHBean.package_id;
            }
        }
    }

    /**
     * 获取SdkCfg文件返回对应key的值
     */
    public String getSdkCfgFormKey(String key) {
        XHDebugUtils.i("getSdkCfgFormKey:" + key);
        // Reads SdkCfg.bytes from assets through the saved Context; returns "" when the content is
        // empty, is not a JSON object or lacks the key, since optString gives "" for a missing
        // key.
        String content = getAssetsFileContent("SdkCfg.bytes");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return jsonObject.optString(key);
            } catch (JSONException e) {
                XHDebugUtils.e(e.getMessage());
            }
        }
        return "";
    }

    /**
     * 返回 assets 下指定文件的内容
     */
    public String getAssetsFileContent(String fileName) {
        XHDebugUtils.i("getAssetsFileContent:" + fileName);
        // With no Context from applicationInit, "" is returned instead of reading the file.
        if (mContext == null) {
            XHDebugUtils.e("注意: 未调用applicationInit");
            return "";
        }
        byte[] bytes = XHFileUtils.readFile(mContext, fileName);
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(bytes);
    }

    /**
     * 获取媒体ID
     * 如果媒体ID获取不到返回空字符串
     */
    public String getXhMediaId(Context context) {
        XHDebugUtils.i("getXhMediaId:");
        String mediaId = null;
        // Lookup order: media_id from the Walle extras first, then media_id in the ad_data.xh
        // asset; an empty value from the first source also triggers the second.
        final ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context.getApplicationContext());
        if (channelInfo != null) {
            Map<String, String> extraInfo = channelInfo.getExtraInfo();
            if (!extraInfo.isEmpty()) {
                mediaId = extraInfo.get("media_id");
            }
        }
        if (TextUtils.isEmpty(mediaId)) {
            String content = new String(XHFileUtils.readFile(context, "ad_data.xh"));
            // A file that is not a JSON object leaves mediaId as the Walle step left it, empty or
            // null, so "" is returned below.
            try {
                JSONObject jsonObject = new JSONObject(content);
                mediaId = jsonObject.optString("media_id");
            } catch (JSONException e) {
                // 解析失败时按获取不到处理
            }
        }
        // Never returns null.
        if (TextUtils.isEmpty(mediaId)) {
            XHDebugUtils.i("getXhMediaId:获取不到ID");
            return "";
        }
        XHDebugUtils.i("getXhMediaId:" + mediaId);
        return mediaId;
    }
}
