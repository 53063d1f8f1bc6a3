/*
 * Gathers error reports in one process-wide map, keyed by each ErrorCode's key, and merges them
 * into a single JSON string for reporting. store adds each new JSON object to the string already
 * held for its key, unless that string already contains it. The String overload first wraps the
 * value into such an object. collect walks every held value, parses it, and joins three of its
 * fields across entries into one object. toErrorJson turns a Throwable into the kind of object
 * store accepts.
 */
package com.telriren;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
    public static final ConcurrentHashMap CACHE;

    /**
     * Reads the hex text two characters per byte; for example "ab" gives (10 << 4) | 11 = 171. The
     * first byte is XORed with a fixed constant, and each later byte is XORed with the previously
     * decoded byte and with key ^ 0x5A, so each output byte depends on all earlier ones. Any
     * exception, including the out-of-range access on an empty input, returns "".
     */
    public static String decrypt(String hex, int key) {
        try {
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[(i * 2) + 1])));
            }
            byte k = (byte) (key ^ 0x5A);
            byte d = (byte) (bytes[0] ^ 0x12);
            bytes[0] = d;
            for (int i = 1; i < bytes.length; i++) {
                d = (byte) (d ^ bytes[i] ^ k);
                bytes[i] = d;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        decrypt("5e2c010a4b015213404908070a060e47035f13060b1d194a4c04020907440152134049000a064a46155c4e1d0f19070001060e4b5d14010013171a58", 85);
        decrypt("605447515f42", 25);
        decrypt("5d0d3663783e7160213f2a2a303e70632a333f682d", 109);
        decrypt("61796b7c76", 36);
        decrypt("66787c60", 47);
        decrypt("420134392f2b787e3f303d71743a3a201e0320211a0239203b3c206e7f3a3e34202a787a3f2c0b13303f3514102a", 103);
        // CACHE is assigned only after the decrypt calls above, so nothing earlier in this static
        // block can use the map.
        CACHE = new ConcurrentHashMap();
    }

    /**
     * Synchronized on the class, so the read-then-put below cannot interleave with another store
     * call. The first object for a key is stored as is.
     */
    public static synchronized void store(ErrorCode type, JSONObject jsonObject) {
        String old = (String) CACHE.get(type.key);
        if (TextUtils.isEmpty(old)) {
            CACHE.put(type.key, jsonObject.toString());
            return;
        }
        String data = jsonObject.toString();
        // A plain substring test, so an object whose text already appears inside the stored string
        // is dropped as a duplicate. Otherwise the new text is appended after a decoded separator,
        // and the value grows with each distinct report.
        if (old.contains(data)) {
            return;
        }
        CACHE.put(type.key, TextBuilder.of(old).append(decrypt("3e18", 78)).append(data).toString());
    }

    /**
     * A JSONException from put is swallowed, and store still runs with whatever the object holds.
     */
    public static void store(ErrorCode type, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decrypt("601407111f02", 89), value);
        } catch (JSONException e) {
            e.toString();
        }
        store(type, jsonObject);
    }

    public static String collect() {
        // The size check runs without the lock, so an empty map returns "" without waiting on it.
        if (CACHE.size() == 0) {
            return "";
        }
        synchronized (CACHE) {
            Iterator iterator = CACHE.values().iterator();
            JSONObject json = new JSONObject();
            while (iterator.hasNext()) {
                String o = (String) iterator.next();
                if (!TextUtils.isEmpty(o)) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String origin = jsonObject.optString(decrypt("601102141a07", 92));
                        String action = jsonObject.optString(decrypt("6666627e", 49));
                        String state = jsonObject.optString(decrypt("61584a5d57", 5));
                        String originCache = json.optString(decrypt("60796a7c726f", 52));
                        String actionCache = json.optString(decrypt("6647435f", 16));
                        String stateCache = json.optString(decrypt("6107150208", 90));
                        // optString returns "" for an absent field. The first entry sets each
                        // field, and later entries are appended after a separator unless the text
                        // is already contained. For example, origins "a", "b", "a" give "a", then
                        // "a"+sep+"b", and the third is skipped. An empty value is always
                        // contained, so it is never appended.
                        if (TextUtils.isEmpty(originCache)) {
                            json.put(decrypt("606b786e607d", 38), origin);
                        } else if (!originCache.contains(origin)) {
                            json.put(decrypt("600a190f011c", 71), originCache + decrypt("6e", 118) + origin);
                        }
                        if (TextUtils.isEmpty(actionCache)) {
                            json.put(decrypt("6632362a", 101), action);
                        } else if (!actionCache.contains(action)) {
                            json.put(decrypt("6622263a", 117), actionCache + decrypt("6e", 31) + action);
                        }
                        if (TextUtils.isEmpty(stateCache)) {
                            json.put(decrypt("61392b3c36", 100), state);
                        } else if (!stateCache.contains(state)) {
                            json.put(decrypt("61697b6c66", 52), stateCache + decrypt("6e", 108) + state);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Empty strings put above still count toward length, so an entry lacking all three
            // fields passes this check. The removals below then leave "{}" as the result.
            if (json.length() == 0) {
                return "";
            }
            if (TextUtils.isEmpty(json.optString(decrypt("607e6d7b7568", 51)))) {
                json.remove(decrypt("607b687e706d", 54));
            }
            if (TextUtils.isEmpty(json.optString(decrypt("6674706c", 35)))) {
                json.remove(decrypt("6672766a", 37));
            }
            if (TextUtils.isEmpty(json.optString(decrypt("614557404a", 24)))) {
                json.remove(decrypt("612032252f", 125));
            }
            return json.toString();
        }
    }

    /**
     * Records the message, the class name, and only the first stack frame whose class name
     * contains the decoded text. Any failure yields an empty object.
     */
    public static JSONObject toErrorJson(Throwable e) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decrypt("601102141a07", 92), e.getLocalizedMessage());
            jsonObject.put(decrypt("667b7f63", 44), e.getClass().getName());
            for (StackTraceElement item : e.getStackTrace()) {
                if (item.getClassName().contains(decrypt("717977362f737273726574737f6f6f7374353a7a7f63687378", 47))) {
                    jsonObject.put(decrypt("616a786f65", 55), item.toString());
                    break;
                }
            }
            return jsonObject;
        } catch (Throwable th) {
            return new JSONObject();
        }
    }
}
