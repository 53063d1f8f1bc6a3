/*
 * Decides whether i, d, e and w forward to android.util.Log, based on one static flag. The flag
 * starts false. init loads it from a separate preferences file. enableLog and disableLog change
 * and persist it. setDebugOpen(boolean) changes it in memory only. setDebugOpen(Context) can only
 * turn it on, from a manifest meta-data entry. The last setter called wins, so calling init after
 * setDebugOpen restores the stored value.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * DodSdk 日志控制类
 * 支持：
 * - 全局开关日志
 * - 按标签输出
 * - 持久化保存配置
 */
public class DodSdkLogger {
    public static final String Tag = "dodsdk";
    /**
     * A separate file from DodCache's, so logging works before DodCache has a Context.
     */
    private static final String PREF_NAME = "log_control_prefs";
    private static final String KEY_LOG_ENABLED = "log_enabled";

    /**
     * Read by every log call. It stays false until init or a setter runs.
     */
    private static boolean sLogEnabled = false;

    /**
     * 初始化日志开关状态
     */
    public static void init(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false when the key has never been stored.
        sLogEnabled = prefs.getBoolean(KEY_LOG_ENABLED, false); // 默认关闭
    }

    /**
     * 手动开启日志
     */
    public static void enableLog(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply saves in the background, while the in-memory flag takes effect at once.
        prefs.edit().putBoolean(KEY_LOG_ENABLED, true).apply();
        sLogEnabled = true;
        Log.i(Tag, "日志已开启");
    }

    /**
     * 手动关闭日志
     */
    public static void disableLog(Context context) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_LOG_ENABLED, false).apply();
        sLogEnabled = false;
        // Logs through Log directly, so this message appears even though the flag is now false.
        Log.i(Tag, "日志已关闭");
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void i(String tag, String msg) {
        if (sLogEnabled) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogEnabled) Log.w(tag, msg);
    }

    /**
     * 开启或关闭调试打印
     *
     * @param isOpen 开启或关闭
     */
    public static void setDebugOpen(boolean isOpen) {
        // Not persisted, so a later init brings back the stored value.
        sLogEnabled = isOpen;
    }

    /**
     * 根据清单 meta-data 开启调试打印
     *
     */
    public static void setDebugOpen(Context context) {
        if (context == null) return;
        try {
            // metaData is null when the manifest has no meta-data. getBoolean then throws
            // NullPointerException, which the catch prints, and the flag stays unchanged.
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            ).metaData;
            // false when the key is missing or not a boolean.
            boolean dodSdkDebug = metaData.getBoolean("DodSdk-Debug");
            Log.d(Tag, "dodSdk-debug:" + dodSdkDebug);
            // Only ever turns logging on. A false entry leaves logging that was enabled elsewhere
            // still on.
            if (dodSdkDebug) {
                sLogEnabled = dodSdkDebug;
                Log.i(Tag, "日志已开启");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
