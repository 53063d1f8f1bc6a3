package com.telriren;

import java.security.MessageDigest;

public class DigestUtil {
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
            byte k = (byte) (key ^ 87);
            byte val = (byte) (bytes[0] ^ 97);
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
     * Returns the uppercase hex digest of p, using the decoded charset and algorithm names.
     * Returns "" if p is null or either name is unsupported.
     */
    public static String digest(String p) {
        String result = "";
        try {
            byte[] bytes = p.getBytes(decode("3446552c52", 16));
            MessageDigest md = MessageDigest.getInstance(decode("32617316657d79", 45));
            md.update(bytes);
            byte[] digest = md.digest();

            result = toHex(digest);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Two uppercase hex digits per byte, and null gives "". Example: byte -1 masks to 255, giving
     * "FF". Byte 10 gives "a", which is padded to "0A".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                sb.append(hex.toUpperCase());
            }
            return sb.toString();
        }
    }
}
