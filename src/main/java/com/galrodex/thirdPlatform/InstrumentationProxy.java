/*
 * Instrumentation wrapper that screens each activity start in the process and drops starts whose
 * Intent matches configurable quick-app rules. The rules live in four static lists that
 * updateQuickAppConfig replaces from a JSON string. isQuickApp checks an Intent against them in a
 * fixed order: scheme, then host, then URL keyword, then query keyword. execStartActivity runs
 * this check only while isHook is true. When the flag is off or nothing matches, the call is
 * forwarded to the wrapped instrumentation through a reflected handle to its hidden
 * execStartActivity.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstrumentationProxy extends Instrumentation
{
    private static final String TAG = "InstrumentationProxy";

    private final Instrumentation mBase;
    /**
     * Handle to the hidden seven-argument execStartActivity; stays null if the lookup fails.
     */
    private Method mExecStartActivityMethod;

    /**
     * The lists start empty, so nothing matches until updateQuickAppConfig runs. Each update
     * assigns a new list instead of changing the old one, and volatile makes the new reference
     * visible to the threads that start activities.
     */
    private static volatile List<String> sSchemeList = new ArrayList<>();
    private static volatile List<String> sHostList = new ArrayList<>();
    private static volatile List<String> sUrlKeywordList = new ArrayList<>();
    private static volatile List<String> sQueryKeywordList = new ArrayList<>();

    /**
     * hook 总开关
     */
    public static boolean isHook = false;

    public InstrumentationProxy(Instrumentation base)
    {
        mBase = base;
        initExecMethod();
    }

    private void initExecMethod()
    {
        try
        {
            // The lookup is on Instrumentation.class because the method is not public API. A
            // failure only logs and leaves the handle null.
            mExecStartActivityMethod = Instrumentation.class.getDeclaredMethod("execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
            mExecStartActivityMethod.setAccessible(true);
        }
        catch (Exception e)
        {
            HookUtils.debugLog(TAG, "Unable to find execStartActivity via reflection" + e);
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Delegated so activities are created by the original instrumentation, not by this proxy's
        // inherited default.
        return mBase.newActivity(cl, className, intent);
    }

    public static void updateQuickAppConfig(String configJson)
    {
        // Null or empty input leaves all four lists unchanged. A key missing from the JSON keeps
        // its current list, while a present empty array clears it. Example:
        // {"scheme_list":["hap"]} replaces only the scheme list. Malformed JSON is logged and
        // changes nothing.
        if (TextUtils.isEmpty(configJson))
        {
            return;
        }
        try
        {
            JSONObject json = new JSONObject(configJson);
            sSchemeList = parseArray(json.optJSONArray("scheme_list"), sSchemeList);
            sHostList = parseArray(json.optJSONArray("host_list"), sHostList);
            sUrlKeywordList = parseArray(json.optJSONArray("url_keywords"), sUrlKeywordList);
            sQueryKeywordList = parseArray(json.optJSONArray("query_keywords"), sQueryKeywordList);
            HookUtils.debugLog(TAG, "sSchemeList: " + sSchemeList + ",sHostList: " + sHostList + ",sUrlKeywordList: " + sUrlKeywordList + ",sQueryKeywordList: " + sQueryKeywordList);
        }
        catch (Throwable t)
        {
            HookUtils.debugLog(TAG, "updateQuickAppConfig failed" + t);
        }
    }

    private static List<String> parseArray(JSONArray array, List<String> defaultList)
    {
        if (array == null)
        {
            return defaultList;
        }

        // Empty entries are dropped, so a rule can never be the empty string, which would match
        // everything.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
        {
            String val = array.optString(i);
            if (!TextUtils.isEmpty(val))
            {
                list.add(val);
            }
        }
        return list;
    }

    public static boolean isQuickApp(Context context, Intent intent)
    {
        HookUtils.debugLog(TAG, "===== 开始检测快应用Intent =====");
        if (intent == null)
        {
            return false;
        }
        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        HookUtils.debugLog(TAG, "isQuickApp() >>> scheme=" + scheme + "，uri=" + (uri == null ? "null" : uri.toString()));

        // Intents with no data URI, such as plain explicit component starts, are never blocked.
        if (uri == null)
        {
            return false;
        }

        // 1. 通过 scheme 拦截
        if (!TextUtils.isEmpty(scheme))
        {
            // Prefix match: a rule hap matches the scheme hap and also any longer scheme that
            // starts with hap.
            for (String blockedScheme : sSchemeList)
            {
                if (!TextUtils.isEmpty(blockedScheme) && scheme.startsWith(blockedScheme))
                {
                    HookUtils.debugLog(TAG, "isQuickApp() >>>拦截， 命中 scheme：" + blockedScheme);
                    return true;
                }
            }
        }

        // 2. 通过 host 拦截（仅限 http/intent）
        if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("http") || scheme.startsWith("intent")))
        {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host))
            {
                for (String blockedHost : sHostList)
                {
                    if (!TextUtils.isEmpty(blockedHost) && host.contains(blockedHost))
                    {
                        HookUtils.debugLog(TAG, "isQuickApp() >>>拦截，命中 host：" + host);
                        return true;
                    }
                }
            }

            // 3. http url 关键词
            String url = uri.toString();
            for (String keyword : sUrlKeywordList)
            {
                if (!TextUtils.isEmpty(keyword) && url.contains(keyword))
                {
                    HookUtils.debugLog(TAG, "isQuickApp() >>>拦截， 命中 url keyword：" + keyword);
                    return true;
                }
            }
        }

        // 4. 特殊 hiapp / higame query 拦截
        String query = uri.getQuery();
        // A raw keyword hit alone is not enough. The URL-decoded query must also contain one of
        // the three schemes in containsQuickAppScheme. Decoding is repeated, and a failure logged,
        // once for each keyword that hits.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(scheme) && (scheme.startsWith("hiapp") || scheme.startsWith("higame")))
        {
            for (String queryKeyword : sQueryKeywordList)
            {
                if (query.contains(queryKeyword))
                {
                    try
                    {
                        String decoded = URLDecoder.decode(query, "UTF-8");
                        if (containsQuickAppScheme(decoded))
                        {
                            HookUtils.debugLog(TAG, "isQuickApp() >>> hiapp/higame query 命中");
                            return true;
                        }
                    }
                    catch (Exception e)
                    {
                        HookUtils.debugLog(TAG, "URI decode failed" + e);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Plain substring checks for the three scheme prefixes anywhere in the decoded query.
     */
    private static boolean containsQuickAppScheme(String query)
    {
        if (TextUtils.isEmpty(query))
        {
            return false;
        }

        return query.contains("hap://")
                || query.contains("hnquickapp://")
                || query.contains("hwfastapp://");
    }

    /**
     * Has the signature of the framework's hidden Instrumentation method, so activity starts
     * routed through the installed proxy arrive here instead.
     */
    public Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options)
    {
        if (isHook)
        {
            HookUtils.debugLog(TAG, "execStartActivity() ======================================> " + intent);
            if (isQuickApp(who, intent))
            {
                HookUtils.debugLog(TAG, "Blocked Quick App start: " + intent);
                // 清空Intent以阻止启动快应用
                intent.setAction(null);
                intent.setData(null);
                intent.setComponent(null);
                return null; // 不执行后续操作
            }
            // Without the reflected method, a start that passed the check is dropped as well and
            // returns null.
            if (mExecStartActivityMethod == null)
            {
                HookUtils.debugLog(TAG, "execStartActivity method not found, cannot proceed.");
                return null; // 方法未找到
            }

        }
        try
        {
            // 使用反射调用方法时，前面传递的参数是 mBase Hook的对象
            return (ActivityResult) mExecStartActivityMethod.invoke(mBase, who, contextThread, token, target, intent, requestCode, options);
        }
        catch (InvocationTargetException e)
        {
            // 如果目标方法抛出异常，将其包装为运行时异常，以便上层处理
            throw new RuntimeException("Instrumentation call failed", e);
        }
        catch (Exception e)
        {
            // 捕获其他所有异常（如 IllegalAccessException），防止崩溃
            HookUtils.debugLog(TAG, "execStartActivity reflection failed" + e);
        }
        // 如果反射调用失败，返回 null，表示后续操作将不会执行
        return null;

    }
}
