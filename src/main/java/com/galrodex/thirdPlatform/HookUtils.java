/*
 * Static helpers for the activity-start hook. One method swaps the process's Instrumentation for
 * an InstrumentationProxy by reflection, and another reads a host URL from a bundled JSON asset.
 * The rest write prefixed debug and error logs, gated by a switch read once when the class loads.
 * The proxy reports through these logging methods, so its output depends on the loggable level of
 * the Hook_SDK tag on the device.
 */
package com.galrodex.thirdPlatform;

import android.app.Instrumentation;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class HookUtils {
    //日志开关，由 Log.isLoggable("Hook_SDK", VERBOSE) 决定
    public static final boolean LOG_SWITCH = Log.isLoggable("Hook_SDK", Log.VERBOSE);
    //标记Log日志的TAG名称
    private static String TAG = "Hook_SDK";
    //日志内容前缀
    private static final String LOG_MSG_PREFIX = "sdk_";
    private static final String LOG_TAG = "hook_log_tag";


    /**
     * hook activity通过实现instrumentation代理，实现拦截跳转快应用Activity
     */
    public static void hookStartActivity() {
        try {
            // Reads the static sCurrentActivityThread, then replaces that thread's
            // mInstrumentation with a proxy wrapping the original, so later activity starts in
            // this process pass through the proxy. If these hidden fields are absent, the stack
            // trace is printed and the original instrumentation stays in place.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field currentThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            currentThreadField.setAccessible(true);
            Object activityThread = currentThreadField.get(null);
            Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            Instrumentation inst = (Instrumentation) instrumentationField.get(activityThread);
            instrumentationField.set(activityThread, new InstrumentationProxy(inst));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取ad-post地址配置域名。
     *
     * @return 域名URL
     */
    static String getAdHostUrl(Context context) {
        // Returns an empty string when the asset is missing, empty or not valid JSON, or has no
        // ReleaseHostUrl key. In each case the exception is caught and the initial value is kept.
        String adPostUrl = "";
        //读取assets中的urlConfig.json
        try (InputStream stream = context.getResources().getAssets().open("urlConfig.json")) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int b;
            // Copies the asset one byte at a time; toString then decodes the bytes with the
            // platform default charset.
            while ((b = stream.read()) != -1) {
                byteArrayOutputStream.write(b);
            }
            String jsonStr = byteArrayOutputStream.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                adPostUrl = jsonObject.getString("ReleaseHostUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adPostUrl;
    }


    public static void debugLog(String moduleName, String msg) {
        // Logged on every call, before the empty-message and switch checks.
        Log.d(TAG, "debugLog: LOG_SWITCH " + LOG_SWITCH);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            // Example: module InstrumentationProxy with message x logs sdk_InstrumentationProxy_x,
            // and an empty module logs sdk_x.
            Log.d(LOG_TAG, LOG_MSG_PREFIX + (TextUtils.isEmpty(moduleName) ? "" : moduleName + "_") + msg);
        }
    }

    public static void debugLog(String msg) {
        debugLog("", msg);
    }

    /**
     * Same empty-message check, prefix and switch as debugLog, but at error level and without the
     * unconditional switch trace.
     */
    public static void errorLog(String moduleName, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (LOG_SWITCH) {
            Log.e(LOG_TAG, LOG_MSG_PREFIX + (TextUtils.isEmpty(moduleName) ? "" : moduleName + "_") + msg);
        }
    }

    public static void errorLog(String msg) {
        errorLog("", msg);
    }
}
