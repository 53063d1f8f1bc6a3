/*
 * Concrete SDK entry point that the host app uses through one shared instance. It adds channel
 * identifiers and the package id to the base setup, and at Activity creation loads ad_data.xh, may
 * send a Huawei AppGallery attribution report and then starts activation. The two-argument login,
 * register and pay wrappers call the base versions with empty callbacks, while exit and the
 * lifecycle overrides only log without calling super.
 */
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.bean.XHRegisterInfo;
import xh.ad.callback.XHControlCallBack;
import xh.ad.callback.XHPayControlCallBack;
import xh.ad.utils.XHSaveDataUtils;
import xh.ad.utils.XHTjUtils;
import xh.jh.base.bean.XHBean;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.utils.XHDebugUtils;
import xh.jh.base.utils.XHFileUtils;
import xh.jh.oaid.OaidUtils;

/**
 * 分包方法
 */

public class XHADMethod extends XHADBaseMethod implements XHADLifeCycle {
    private static XHADMethod mInstance;

    private XHADMethod() {
    }

    /**
     * Created on the first call with no locking; later calls return the same object.
     */
    public static XHADMethod getInstance() {
        if (mInstance == null) {
            mInstance = new XHADMethod();
        }
        return mInstance;
    }

    @Override
    public String getPackageId(Context context) {
        XHDebugUtils.i("getPackageId");
        // Delegates to initPlanData, which prefers the APK's Walle channel data over the
        // configured id.
        return initPlanData(context);
    }

    @Override
    public void applicationInit(Context context) {
        // super must run first: it stores the Context and calls XHConfigUtils.getConfig before the
        // package id is looked up.
        super.applicationInit(context);
        XHBean.channel_package = "xh";
        // initPlanData may already have written XHBean.package_id; this line stores whatever it
        // returns.
        XHBean.package_id = getPackageId(context);
        XHBean.channel_version = "1.0.0";
        OaidUtils.initOaid();
    }

    @Override
    public void oncreateInit(Activity activity) {
        super.oncreateInit(activity);
        XHDebugUtils.i("投放 oncreateInit");
        XHDebugUtils.i("SDK初始化");
        String ad_data = new String(XHFileUtils.readFile(activity, "ad_data.xh"));
        XHDebugUtils.i("投放参数:" + ad_data);
        XHBean.ad_data = ad_data;
        //OAID获取
        OaidUtils.getOaid(activity);
        // The Huawei lookup runs unless the saved isFirstAppActive flag is true. getTrackId can
        // overwrite XHBean.package_id, and it does so before activeTj runs.
        if (!XHSaveDataUtils.getBoolean(activity,"isFirstAppActive")){
            XHTjUtils.hwMonitorClient(activity, HwHelper.getInstance().getTrackId(activity, activity.getPackageName()));
        }
        // activeTj creates a Handler on the calling thread, so oncreateInit must be called on the
        // main thread or another Looper thread.
        activeTj(activity);
    }

    /**
     * 媒体初始化，记下媒体ID
     */
    public void initMedial(Activity activity) {
        XHDebugUtils.i("投放 initMedial");
        XHBean.mediaId = getXhMediaId(activity);
    }

    /**
     * 广告变现数据上报，角色信息(JSON)转为上报参数
     */
    public void onGameAdMaster(Context context, String roleInfo, String adInfo) {
        XHDebugUtils.i("投放 onGameAdMaster");
        // Each top-level key of roleInfo becomes a string entry; optString gives numbers and
        // nested objects as text, e.g. {"level":5} yields level -> "5".
        Map<String, String> param = new HashMap<>();
        try {
            JSONObject json = new JSONObject(roleInfo);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                param.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Invalid JSON sends no report at all.
            XHDebugUtils.e(e.getMessage());
            return;
        }
        XHTjUtils.gameAdMaster(context, param, adInfo);
    }

    /**
     * 登录上报
     *
     * @param userId 用户ID
     */
    public void login(Context context, String userId) {
        XHDebugUtils.i("投放 login被调用");
        super.login(context,userId, new XHControlCallBack() {
            @Override
            public void report() {

            }
        });
    }

    /**
     * 注册上报
     */
    public void register(Context context, XHRegisterInfo registerInfo) {
        XHDebugUtils.i("投放 register:" + registerInfo.toString());
        super.register(context,registerInfo, new XHControlCallBack() {
            @Override
            public void report() {

            }
        });
    }

    /**
     * 支付上报
     */
    public void pay(XHPayInfo xhPayInfo, final String extraData) {
        XHDebugUtils.i("投放 pay");
        // A null payment info returns here, before the base method reads its user id.
        if (xhPayInfo == null) {
            XHDebugUtils.i("错误:xhPayInfo为null");
            return;
        } else {
            XHDebugUtils.i("支付上报成功:" + xhPayInfo.toString());
        }
        super.pay(xhPayInfo, extraData, new XHPayControlCallBack() {
            @Override
            public void report(double amount) {
            }
        });
    }

    /**
     * 退出程序前调用此方法
     */
    @Override
    public void exit() {
        // Does not call super, so XHBean.userId is not cleared here, unlike in logout.
        XHDebugUtils.i("投放 exit");
    }

    /**
     * 角色信息上报
     */
    @Override
    public void submitRole(XHRoleData xhRoleData) {
        XHDebugUtils.i("投放 submitRole");
        super.submitRole(xhRoleData);
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        XHDebugUtils.i("投放 logout");
    }

    @Override
    public void onStart(Activity activity) {
        // These lifecycle overrides only log and skip the base versions, which also only log.
        XHDebugUtils.i("投放 onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        XHDebugUtils.i("投放 onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        XHDebugUtils.i("投放 onResume:");
    }

    @Override
    public void onPause(Activity activity) {
        XHDebugUtils.i("投放 onPause:");
    }

    @Override
    public void onStop(Activity activity) {
        XHDebugUtils.i("投放 onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        XHDebugUtils.i("投放 onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        XHDebugUtils.i("投放 onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XHDebugUtils.i("投放 onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XHDebugUtils.i("投放 onConfigurationChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XHDebugUtils.i("投放 onRequestPermissionsResult");
    }
}
