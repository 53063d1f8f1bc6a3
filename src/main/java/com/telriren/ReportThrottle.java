/*
 * Lets a report for a key through unless it repeats the last allowed key, the last allowed caller
 * was DEFAULT, and less than two hours have passed. The three static fields are written only
 * inside the class lock in tryAcquire. report acquires as DEFAULT, then formats the key and the
 * current time and sends them through ReportSender. decode turns a hex string into text with a
 * seed-keyed XOR chain.
 */
package com.telriren;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public abstract class ReportThrottle {

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private static final long TWO_HOURS_MS = 7200_000L;

    /**
     * Key and wall-clock time of the last successful acquire.
     */
    public static String lastKey;
    public static long lastTime;

    /**
     * Throttling applies only while the caller stored by the last successful acquire is DEFAULT.
     */
    public static ThrottleCaller currentCaller = ThrottleCaller.INSTANCE;

    /**
     * Each pair of lowercase hex digits becomes one byte, high digit first, e.g. "a5" → (10 << 4)
     * | 5 = 0xa5; an odd trailing digit is ignored. An empty string fails at bytes[0] and returns
     * "".
     */
    public static String decode(String str, int seed) {
        try {
            int length = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
                bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
            }
            // The seed affects only bytes after the first; each later byte is XORed with the
            // previous result and this key.
            byte key = (byte) (seed ^ 0x39);
            byte current = (byte) (bytes[0] ^ 0x2b);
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

    /**
     * @param key      业务可区分的唯一键
     * @param caller   调用方
     * @return 是否可以上报
     */
    public static boolean tryAcquire(String key, ThrottleCaller caller) {
        synchronized (ReportThrottle.class) {
            // A null or empty key never acquires and leaves the state untouched.
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            // A different key always passes and replaces lastKey, so the sequence A, B, A is never
            // throttled.
            if (key.equals(lastKey)) {
                // If the last acquire came from a non-DEFAULT caller, the same key passes at once.
                if (currentCaller == ThrottleCaller.DEFAULT) {
                    long now = System.currentTimeMillis();
                    // With lastTime T, a call at T+7,199,999 is refused and one at T+7,200,000
                    // passes. A clock moved backwards gives a negative gap, which is refused.
                    if (now - lastTime < TWO_HOURS_MS) {
                        return false;
                    }
                }
            }

            // Each success restarts the two-hour window.
            lastKey = key;
            lastTime = System.currentTimeMillis();
            currentCaller = caller;
            return true;
        }
    }

    public static void report(Context context, String key) {
        if (tryAcquire(key, ThrottleCaller.DEFAULT)) {
            synchronized (ReportThrottle.class) {
                if (!TextUtils.isEmpty(key)) {
                    // Locale.US keeps the number formatting of the time independent of the device
                    // locale.
                    String content = String.format(Locale.US,decode("0e2322757423",76), key, System.currentTimeMillis());
                    // Sending happens while holding the class lock, so concurrent tryAcquire calls
                    // wait until it finishes.
                    ReportSender.send(context, decode("5f154c49141e", 60), content);
                }
            }
        }
    }

}
