package com.telriren;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the keys in SETTINGS_KEYS from the Secure, System and Global settings tables, and hands each
 * non-empty value to HelperJNI.call(48). Once scanned is set, later calls skip the queries.
 */
public class SettingsScanner {
    public static final String[] PROVIDER_KEYS = {
        decode("0b4457716a47464d40515b404761614e4f", 121),
        decode("0b233006213b2c", 30),
        decode("0b47547354455f48", 122)
    };

    public static final String[] KEYS_2 = {
        decode("0b6073465a656369444e787978", 93)
    };

    public static final String[] KEYS_3 = {
        decode("0b3e2d091e2b21232f17172d3f2421251e1b3435", 3)
    };

    public static final String[] KEYS_4 = {
        decode("0b21320712212b2925210f042b2a", 28),
        decode("0b2a390c192a20222e2a040f202114122621273d292f3f3e", 23)
    };

    public static final String[] KEYS_5 = {
        decode("0f071108131c1d", 43),
        decode("2e0d3a33323823383f0a062632273234", 28)
    };

    public static final String[] SETTINGS_KEYS = {
        decode("01626c685453636c62757d6661", 95),
        decode("0d33300b0c3d3935383f37", 9),
        decode("1f6362647378424e63687d7c6f69786573", 76),
        decode("0d202539322922141922", 16),
        decode("08333135262b2a1904352c373319003a232e3539", 13)
    };

    static {
        AbstractCollection<String> keys = new HashSet<>();
        String[] extraKeys = {decode("0b687b4c4d716a6d6d63595f787272", 85)};
        keys.addAll(Arrays.asList(PROVIDER_KEYS));
        keys.addAll(Arrays.asList(KEYS_2));
        keys.addAll(Arrays.asList(extraKeys));
        keys.addAll(Arrays.asList(KEYS_3));
        keys.addAll(Arrays.asList(KEYS_4));
        keys.addAll(Arrays.asList(KEYS_5));
        keys.addAll(Arrays.asList(SETTINGS_KEYS));
    }

    public static boolean scanned = false;

    // Decodes a hex string with a running XOR key.
    public static String decode(String hex, int key) {
        try {
            // Two hex digits make one byte, so an odd trailing character is ignored. Only
            // lowercase digits are recognised. Any other character makes indexOf return -1, which
            // corrupts that byte instead of throwing. Example: "4f" gives 4 << 4 | 15 = 79.
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            String digits = "0123456789abcdef";
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (digits.indexOf(chars[pos]) << 4 | digits.indexOf(chars[pos + 1]));
            }
            byte k = (byte) (key ^ 63);
            byte val = (byte) (bytes[0] ^ 108);
            bytes[0] = val;
            // Each output byte is built from the previous output byte, so one wrong input byte
            // garbles everything after it.
            for (int i = 1; i < len; i++) {
                val = (byte) (val ^ bytes[i] ^ k);
                bytes[i] = val;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // A null hex fails on hex.length(), and an empty one fails on bytes[0]. Both end up
            // here and return "".
            return "";
        }
    }

    /**
     * Synchronized so only one thread runs the queries. Every call returns the settingKey result, or null
     * when settingKey is empty.
     */
    public static synchronized String scan(Context context, String settingKey, boolean includeAll) {
        if (scanned) {
            if (!TextUtils.isEmpty(settingKey)) {
                return (String) HelperJNI.call(49, new Object[]{settingKey});
            }
            return null;
        }

        // A HashSet gives no fixed order over the three tables. When a key has a value in more
        // than one table, which value gets reported is not fixed.
        Set<Uri> uris = new HashSet<>();
        uris.add(Settings.Secure.CONTENT_URI);
        uris.add(Settings.System.CONTENT_URI);
        uris.add(Settings.Global.CONTENT_URI);

        Set<String> scannedKeys = new HashSet<>();

        for (Uri uri : uris) {
            ContentResolver resolver = context.getContentResolver();
            for (String key : SETTINGS_KEYS) {
                // When includeAll is false, this one key is left out of the scan.
                if (!includeAll && decode("0d36332f243f34020f34", 6).equals(key)) {
                    continue;
                }

                // A key that already gave a non-empty value in an earlier table is not queried
                // again.
                if (scannedKeys.contains(key)) {
                    continue;
                }

                // Any failure in a query is swallowed, so the remaining keys and tables are still
                // read. The cursor is closed on every path.
                Cursor cursor = null;
                try {
                    // The key is passed as the single selection argument.
                    cursor = resolver.query(uri, new String[]{decode("02141713", 36), decode("1a352f3b32", 29)}, decode("0253505419414143", 99), new String[]{key}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String value = cursor.getString(cursor.getColumnIndex(decode("1a445e4a43", 108)));
                            if (!TextUtils.isEmpty(value)) {
                                scannedKeys.add(key);
                                if (!TextUtils.isEmpty(key) && value != null) {
                                    Boolean detected = (Boolean) HelperJNI.call(48, new Object[]{key, value});
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
            scanned = true;
        }

        if (!TextUtils.isEmpty(settingKey)) {
            return (String) HelperJNI.call(49, new Object[]{settingKey});
        }
        return null;
    }

    /**
     * Returns null when key is empty, key is not in list, or provider declares no methods.
     * Otherwise only the first declared method's name is passed on. getDeclaredMethods returns
     * methods in no particular order, so which name is picked can vary. A null list or a null item
     * throws.
     */
    public static Object findAndInvoke(String[] list, String key, InfoProvider provider) {
        if (!TextUtils.isEmpty(key)) {
            for (String item : list) {
                if (item.equals(key)) {
                    Class<?> clazz = provider.getClass();
                    Method[] methods = clazz.getDeclaredMethods();
                    if (methods.length > 0) {
                        return HelperJNI.call(43, new Object[]{key, provider, clazz, methods[0].getName()});
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
