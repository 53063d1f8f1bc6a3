/*
 * Calls static methods of a class found by name at runtime through reflection, so there is no
 * compile-time link to it. init loads the class and passes the application context plus a map
 * built from TDRiskOption. start, stop and fetch load the class only if nothing is cached yet,
 * then call a no-argument method. Every call catches Throwable: start and stop swallow it, init
 * returns false, and fetch returns a result with code -1.
 */
package com.telriren;

import android.app.Application;
import android.content.Context;

import com.telriren.mobrisk.TDBehaviorResult;
import com.telriren.mobrisk.TDRiskOption;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class RiskSdkBridge {

    /**
     * The class cached for all four methods; init always reloads it.
     */
    public static Class reflectClass;

    /**
     * Same hex-and-XOR chain as ReportThrottle.decode, but with the seed first and the constants
     * 0x61 and 0x30.
     */
    public static String decode(int seed, String str) {
        try {
            int length = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
                bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
            }
            byte key = (byte) (seed ^ 0x61);
            byte current = (byte) (bytes[0] ^ 0x30);
            bytes[0] = current;
            for (int index = 1; index < length; index++) {
                current = (byte) (current ^ bytes[index] ^ key);
                bytes[index] = current;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void start() {
        try {
            if (reflectClass == null) {
                reflectClass = Class.forName(decode(16, "537d73322b777677766170777b6b6b7770312b6177767c78666e776c2d0b6177567c78666e776c"));
            }
            // getDeclaredMethod finds only methods declared by that class itself, not inherited
            // ones. A null receiver in invoke needs a static method, otherwise it throws into the
            // catch.
            Method declaredMethod = reflectClass.getDeclaredMethod(decode(28, "437a686e7b"), (Class[]) null);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(null, null);
        } catch (Throwable e) {
            // the message is built but never logged
            StringSupplier message = () -> decode(71, "643620012b2f3139203b747521333520683c63633b3b") + e;
        }
    }

    public static boolean init(Application application, TDRiskOption option) {
        try {
            reflectClass = Class.forName(decode(15, "53626c2d34686968697e6f68647474686f2e347e686963677971687332147e6849636779716873"));
            Map config = new HashMap();
            // HashMap accepts null values, so option getters returning null are passed through as
            // they are.
            config.put(decode(121, "40090b1e02130f"), option.getPartner());
            config.put(decode(14, "53637574756964"), option.getCountry());
            config.put(decode(68, "5134251e0b39"), option.getAppKey());
            config.put(decode(15, "526963677971687354526e6a4a536a6644546f"), option.getBehaviorHttpTimeOut());
            Method declaredMethod = reflectClass.getDeclaredMethod(decode(56, "595e5e447a6744457e665d445f5844"), new Class[]{Context.class, Map.class});
            declaredMethod.setAccessible(true);
            // The context parameter is matched exactly as Context.class, and the application
            // context is passed rather than the Application.
            declaredMethod.invoke(null, new Object[]{application.getApplicationContext(), config});
            // true means only that invoke did not throw; the method's return value is ignored.
            return true;
        } catch (Throwable e) {
            StringSupplier message = () -> decode(83, "642234153f3b252d342f607b35352f6674353a373b336c28") + e;
            return false;
        }
    }

    public static void stop() {
        try {
            if (reflectClass == null) {
                reflectClass = Class.forName(decode(13, "53606e2f366a6b6a6b7c6d6a6676766a6d2c367c6a6b61657b736a7130167c6a4b61657b736a71"));
            }
            Method declaredMethod = reflectClass.getDeclaredMethod(decode(66, "4324383c"), (Class[]) null);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(null, null);
        } catch (Throwable e) {
            StringSupplier message = () -> decode(2, "647365446e6a747c657e313064787c297926267e7e") + e;
        }
    }

    public static TDBehaviorResult fetch() {
        try {
            if (reflectClass == null) {
                reflectClass = Class.forName(decode(110, "53030d4c55090809081f0e09051515090e4f551f090802061810091253751f0928020618100912"));
            }
            Method declaredMethod = reflectClass.getDeclaredMethod(decode(71, "532a25262f2031"), (Class[]) null);
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null, null);
            Map map;
            // Anything that is not a Map, including null, yields code -1, a decoded message and a
            // null third field.
            if (result instanceof Map) {
                map = (Map) result;
            } else {
                map = null;
            }
            if (map == null) {
                return new TDBehaviorResult(-1, decode(114, "733f10131a15044755141b161a124d09410405150a0b475a09405d080a13"), null);
            }
            // The code is -1 when the first looked-up entry is absent; otherwise the String under
            // the second key is parsed, and a non-numeric value throws NumberFormatException into
            // the catch.
            return new TDBehaviorResult(map.get(decode(123, "5316111b")) == null ? -1 : Integer.parseInt((String) map.get(decode(22, "537b7c76"))), (String) map.get(decode(31, "5d606a")), (String) map.get(decode(3, "40737a77616c67")));
        } catch (Throwable e) {
            StringSupplier message = () -> decode(121, "64081e3f15110f071e054a5b141b18111e0f56025d5d0505") + e;
            // String concatenation turns a null exception message into the text "null".
            return new TDBehaviorResult(-1, decode(121, "73341b18111e0f4c5e1f101d111946") + e.getMessage(), null);
        }
    }
}
