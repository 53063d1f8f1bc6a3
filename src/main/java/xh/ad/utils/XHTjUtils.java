/*
 * Sends attribution events to a report server: activation, login, register, payment, role
 * creation, role upgrade, ad revenue and a click-monitor event. Each method reads the cached ad
 * file through XHFileUtils and adds it to a map with the shared XHBean.plan_data and the event's
 * own fields. It then posts the map through an XHHttpClient whose callback logs the outcome.
 * Login, register and pay parse the reply as an XHControlBean and, depending on its flags, call
 * back so the caller can do a further report. Register and pay also overwrite the shared
 * XHBean.userId, and activation is sent only while its stored flag is unset.
 */
package xh.ad.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import xh.ad.bean.XHControlBean;
import xh.ad.callback.XHControlCallBack;
import xh.ad.callback.XHPayControlCallBack;
import xh.jh.base.bean.XHBean;
import xh.jh.base.http.XHHttpCallback;
import xh.jh.base.http.XHHttpClient;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;
import xh.jh.base.tj.JHAliTj;
import xh.jh.base.utils.XHDebugUtils;
import xh.jh.base.utils.XHFileUtils;

/**
 * Static helpers only; the state they share lives in XHBean's static fields and the
 * SharedPreferences flag.
 */
public class XHTjUtils {
    /**
     * 激活上报，仅首次激活时上报
     */
    public static void activeReport(Context context) {
        XHDebugUtils.i("activeReport()");

        // The flag reads false until the write below, so only the first call per stored flag gets
        // past this check.
        boolean isFirstAppActive = XHSaveDataUtils.getBoolean(context, "isFirstAppActive");

        if (isFirstAppActive) {//已经被激活过
            XHDebugUtils.i("已经被激活过");
            return;
        }

        XHDebugUtils.i("没有被激活过");
        // The flag is set before the request is sent, so a failed activation request is not resent
        // on a later launch.
        XHSaveDataUtils.setBoolean(context, "isFirstAppActive", true);

        //统计上报 激活打点
        JHAliTj.getInstance().eventReport("handle_report_act");

        //投放上报
        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求
        HashMap<String, Object> postData = new HashMap<>();
        // adData is the file's bytes decoded with the platform default charset.
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);

        XHHttpCallback callback = new XHHttpCallback<List<String>>() {
            @Override
            public void success(List<String> data) {
                XHDebugUtils.i("投放上报:激活上报成功");
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:激活上报失败");
            }
        };

        // Register, pay and role-create use the same count and local-submit settings; the login,
        // upgrade, ad-master and monitor requests do not set a count.
        new XHHttpClient<>()
                .setTag("激活接口")
                .setUrl("https://ad-server.example/api/report/act")
                .setCount(2)
                .setLocalSubmit(true)
                .setCallback(callback)
                .post(postData, String.class);
    }

    /**
     * 登录上报
     */
    public static void loginReport(Context context, String userId, XHControlCallBack controlCallBack) {
        XHDebugUtils.i("loginReport()");

        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);
        postData.put("user_id", userId);
        // The reply is parsed as XHControlBean, and a null body is treated as needing a report.
        XHHttpCallback callback = new XHHttpCallback<XHControlBean>() {
            @Override
            public void success(XHControlBean data) {
                XHDebugUtils.i("投放上报:登录上报成功");
                // loginSuccess is posted to the main thread one second later, while report() below
                // runs at once on the thread that delivers success. So for a login that needs a
                // report, report() fires about a second before loginSuccess, which receives data
                // even when it is null.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // 风控回调
                    controlCallBack.loginSuccess(data);
                }, 1000);
                if (data == null) {
                    controlCallBack.report();
                    return;
                }
                // Example: sfsb_reg 0 only logs, while 1 or any other non-zero value calls
                // report(); the other fields are not read here.
                if(data.getSfsb_reg()==0){
                    XHDebugUtils.i("投放上报:登录不需要上报注册");
                }else{//需要上报注册时
                    controlCallBack.report();
                }
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:登录上报失败");
            }
        };
        // 延迟1.5秒后发起登录上报
        Timer timer = new Timer();
        // Each call creates its own Timer, which runs the request 1.5 s later on the timer's
        // background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the only task lets the timer thread end after this run.
                timer.cancel();
                new XHHttpClient<>()
                        .setTag("登录接口")
                        .setUrl("https://ad-server.example/api/report/login")
                        .setCallback(callback)
                        .post(postData, XHControlBean.class);
            }
        }, 1500L);

    }

    /**
     * 注册上报
     */
    public static void registerReport(Context context, String userId, XHControlCallBack controlCallBack) {
        XHDebugUtils.i("registerReport()");

        // Set before the request, so XHBean.userId holds this user even if the report fails.
        XHBean.userId = userId;

        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);
        postData.put("user_id", userId);
        XHHttpCallback callback = new XHHttpCallback<XHControlBean>() {

            @Override
            public void success(XHControlBean data) {
                // With no body a report is requested; otherwise only a non-zero sfsb triggers one.
                // For example, sfsb 0 does nothing and 2 calls report(). Unlike login,
                // loginSuccess is never called here.
                if (data == null){
                    controlCallBack.report();
                    return;
                }
                if(data.getSfsb()!=0){//风控需要上报时
                    controlCallBack.report();
                }
            }

            @Override
            public void error(int code, String msg) {
                // The error path only logs; controlCallBack is not invoked.
                XHDebugUtils.e("投放上报:注册上报失败");
            }
        };

        new XHHttpClient<>()
                .setTag("注册接口")
                .setCount(2)
                .setLocalSubmit(true)
                .setUrl("https://ad-server.example/api/report/reg")
                .setCallback(callback)
                .post(postData, XHControlBean.class);

    }

    /**
     * 支付上报
     */
    public static void payReport(Context context, XHPayInfo payInfo, XHPayControlCallBack controlCallBack) {
        // payInfo must be non-null, since its toString is evaluated first.
        XHDebugUtils.i("payReport:" + payInfo.toString());

        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求
        String userId = payInfo.getUserId();
        String tradeNo = payInfo.getTradeNo();
        // Every pay field, including amount and role level, is sent as the String the caller gave.
        String amount = payInfo.getAmount();
        String goodsName = payInfo.getGoodsName();
        String goodsId = payInfo.getGoodsId();
        String serverId = payInfo.getServerId();
        String serverName = payInfo.getServerName();
        String roleId = payInfo.getRoleId();
        String roleName = payInfo.getRoleName();
        String roleLevel = payInfo.getRoleLevel();
        // Overwrites the shared user id with the payer's, as registerReport does.
        XHBean.userId = payInfo.getUserId();

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);
        postData.put("user_id", userId);
        postData.put("trade_no", tradeNo);
        postData.put("amount", amount);
        postData.put("goods_id", goodsId);
        postData.put("goods_name", goodsName);
        postData.put("role_id", roleId);
        postData.put("role_name", roleName);
        postData.put("role_level", roleLevel);
        postData.put("server_id", serverId);
        postData.put("server_name", serverName);

        XHHttpCallback callback = new XHHttpCallback<XHControlBean>() {

            @Override
            public void success(XHControlBean data) {
                if(data == null){
                    // With no reply body, the caller's own amount string is parsed, e.g. "6.00"
                    // gives 6.0. A non-numeric string throws NumberFormatException inside this
                    // callback.
                    controlCallBack.report(Double.parseDouble(amount));
                    return;
                }
                if(data.getSfsb()!=0){//风控需要上报时
                    // When sfsb is non-zero, the server's amount replaces the caller's: the caller
                    // sent "30" and the reply amount is 18.0, so report(18.0) is called. When sfsb
                    // is 0, no call is made.
                    controlCallBack.report(data.getAmount());
                }
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:支付上报失败");
            }
        };

        new XHHttpClient<>()
                .setTag("支付接口")
                .setCount(2)
                .setLocalSubmit(true)
                .setUrl("https://ad-server.example/api/report/pay")
                .setCallback(callback)
                .post(postData, XHControlBean.class);

    }

    /**
     * 创角上报
     */
    public static void roleCreateReport(Context context, XHRoleData roleData) {
        XHDebugUtils.i("投放 创角上报");

        // roleData must be non-null; role level is not sent here, unlike in the upgrade report.
        String userId = roleData.getUserId();
        String roleId = roleData.getRoleId();
        String roleName = roleData.getRoleName();
        String serverId = roleData.getServerId();
        String serverName = roleData.getServerName();

        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);
        postData.put("user_id", userId);
        postData.put("role_id", roleId);
        postData.put("role_name", roleName);
        postData.put("server_id", serverId);
        postData.put("server_name", serverName);

        XHHttpCallback callback = new XHHttpCallback<List<String>>() {
            @Override
            public void success(List<String> data) {
                XHDebugUtils.i("投放上报:创角上报成功");
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:创角上报失败");
            }
        };

        new XHHttpClient<>()
                .setTag("创角接口")
                .setLocalSubmit(true)
                .setCount(2)
                .setUrl("https://ad-server.example/api/report/role_create")
                .setCallback(callback)
                .post(postData, String.class);

    }

    /**
     * 角色升级上报
     */
    public static void roleUpdateReport(Context context, XHRoleData roleData) {
        XHDebugUtils.i("投放 角色升级上报");

        String userId = roleData.getUserId();
        String roleId = roleData.getRoleId();
        String roleName = roleData.getRoleName();
        // roleLevel is an int here, so the map carries an Integer, whereas payReport sends the
        // level as a String.
        int roleLevel = roleData.getRoleLevel();
        String serverId = roleData.getServerId();
        String serverName = roleData.getServerName();

        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);
        postData.put("user_id", userId);
        postData.put("role_id", roleId);
        postData.put("role_name", roleName);
        postData.put("role_level", roleLevel);
        postData.put("server_id", serverId);
        postData.put("server_name", serverName);

        XHHttpCallback callback = new XHHttpCallback<List<String>>() {
            @Override
            public void success(List<String> data) {
                XHDebugUtils.i("投放上报:升级上报成功");
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:升级上报失败");
            }
        };

        // Local submit is set to false here, while the activation, register, pay and role-create
        // reports pass true.
        new XHHttpClient<>()
                .setTag("升级接口")
                .setLocalSubmit(false)
                .setUrl("https://ad-server.example/api/report/role_upgrade")
                .setCallback(callback)
                .post(postData, String.class);

    }

    /**
     * 广告变现数据上报
     */
    public static void gameAdMaster(Context context, Map<String, String> param, String adInfo) {
        XHDebugUtils.i("投放 广告变现数据上报");

        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));

        //2.发起网络请求

        HashMap<String, Object> postData = new HashMap<>(param);
        // The map starts as a copy of param, so entries in param named ad_data, ad_info or
        // plan_data are overwritten by these puts.
        postData.put("ad_data", adData);
        postData.put("ad_info", adInfo);
        postData.put("plan_data", XHBean.plan_data);

        XHHttpCallback callback = new XHHttpCallback<List<String>>() {
            @Override
            public void success(List<String> data) {
                XHDebugUtils.i("投放上报:广告变现数据上报成功");
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:广告变现数据上报失败");
            }
        };

        new XHHttpClient<>()
                .setTag("广告变现数据上报")
                .setLocalSubmit(false)
                .setUrl("https://ad-server.example/api/report/ad_master")
                .setCallback(callback)
                .post(postData, String.class);
    }


    /**
     * 华为点击监测上报，clickData 为包含 taskid、subTaskId、callback 等字段的 JSON
     */
    public static void hwMonitorClient(Context context, String clickData) {
        XHDebugUtils.i("hwMonitorClient()");

        //解析点击数据，解析失败则不上报
        HashMap<String, Object> postData;
        // Any parse failure is caught and the method returns without reporting. A null clickData
        // makes fromJson return null, so the get below throws and is caught too.
        try {
            Gson gson = new Gson();
            // Parsing into a raw HashMap turns JSON numbers into Double, so a numeric taskid of 12
            // is copied as 12.0.
            postData = gson.fromJson(clickData, HashMap.class);
            Object taskId = postData.get("taskid");
            Object subTaskId = postData.get("subTaskId");
            Object callback = postData.get("callback");
            // The original keys stay in the map: taskid and subTaskId are copied under gid and
            // aid, and callback is put back unchanged. A missing key leads to a null value being
            // put.
            postData.put("gid", taskId);
            postData.put("aid", subTaskId);
            postData.put("callback", callback);
        } catch (Exception e) {
            return;
        }
        //1.获取广告数据
        String adData = new String(XHFileUtils.readFile(context, "ad_data.xh"));
        postData.put("ad_data", adData);
        postData.put("plan_data", XHBean.plan_data);

        XHHttpCallback callback = new XHHttpCallback<List<String>>() {
            @Override
            public void success(List<String> data) {
                XHDebugUtils.i("投放上报:华为上报成功");
            }

            @Override
            public void error(int code, String msg) {
                XHDebugUtils.e("投放上报:华为上报失败");
            }
        };

        // The request runs 0.5 s later, and the URL is built inside run, so XHBean.package_id is
        // read when the task fires rather than at call time.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling lets this one-shot timer's thread end after the request is handed
                // off.
                timer.cancel();
                new XHHttpClient<>()
                        .setTag("华为上报接口")
                        .setUrl("https://ad-server.example/api/event_push/monitor_client/102704?package_id="
                                + XHBean.package_id)
                        .setCallback(callback)
                        .post(postData, String.class);
            }
        }, 500L);

    }

    public static String getTimeStamp() {
        // Returns whole seconds since the Unix epoch as a decimal string, truncated: 1700000000999
        // ms gives "1700000000".
        return Long.toString(System.currentTimeMillis() / 1000);
    }
}
