package com.telriren;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class MethodSignatureBuilder {
    /**
     * Same hex and running-XOR scheme as SettingsScanner.decode, with its own constants. Returns
     * "" on any exception.
     */
    public static String decode(String hex, int key) {
        try {
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            String digits = "0123456789abcdef";
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (digits.indexOf(chars[pos]) << 4 | digits.indexOf(chars[pos + 1]));
            }
            byte k = (byte) (key ^ 85);
            byte val = (byte) (bytes[0] ^ 53);
            bytes[0] = val;
            for (int i = 1; i < len; i++) {
                val = (byte) (val ^ bytes[i] ^ k);
                bytes[i] = val;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the declaring class name, then the method name, then each generic parameter type
     * followed by a separator, and ends with a closing suffix.
     */
    public static String build(Method m) {
        StringBuilder sb = new StringBuilder();
        Type[] ps = m.getGenericParameterTypes();
        sb.append(m.getDeclaringClass().getName()).append(decode("1b", 74)).append(m.getName()).append(decode("1d", 13));
        for (Type p : ps) {
            sb.append(p.toString()).append(decode("19", 100));
        }
        // Removes one character, the separator after the last parameter. With no parameters
        // nothing is removed.
        if (ps.length > 0) {
            if (sb.toString().length() >= 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
        }
        sb.append(decode("1c", 81));
        return sb.toString();
    }
}
