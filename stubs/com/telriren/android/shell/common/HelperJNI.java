// Stand-in for the native library of the com.telriren risk component (its one JNI dispatcher, called under three names): answers each selector from its arguments.
package com.telriren.android.shell.common;

import com.telriren.ResultCache;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HelperJNI {
    // Settings reported with selector 48, answered by selector 49
    static final Map<Object, Object> SETTINGS = new ConcurrentHashMap<>();

    public static Object call(int selector, Object[] args) {
        return callNative(selector, args);
    }

    public static Object ₱PP₣P₣₣₱₣₣₱₣₣₣(int selector, Object[] args) {
        return callNative(selector, args);
    }

    public static Object callNative(int selector, Object[] args) {
        switch (selector) {
            case 8:
                // No native debugger flags
                return "0";
            case 12:
                return report((int[]) args[2]);
            case 43:
                return invoke(args[1], (Class) args[2], (String) args[3]);
            case 48:
                SETTINGS.put(args[0], args[1]);
                return Boolean.FALSE;
            case 49:
                return (String) SETTINGS.get(args[0]);
            case 75:
                // The reply's payload is plain JSON here
                return args[1];
            default:
                // 9, 37, 44, 50, 54, 80, 82 update native state; 25, 34 and 52 have no native value.
                return null;
        }
    }

    // The collected values as JSON bytes, only the given ids when there are any
    private static byte[] report(int[] ids) {
        try {
            JSONObject all = new JSONObject(ResultCache.toJson());
            JSONObject report = all;
            if (ids != null) {
                report = new JSONObject();
                for (int id : ids) {
                    String key = String.valueOf(id);
                    if (all.has(key)) {
                        report.put(key, all.get(key));
                    }
                }
            }
            return report.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    // Calls the named no-argument method of provider
    private static Object invoke(Object provider, Class clazz, String name) {
        try {
            Method method = clazz.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(provider);
        } catch (Exception e) {
            return null;
        }
    }
}
