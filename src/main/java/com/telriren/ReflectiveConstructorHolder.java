package com.telriren;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public final class ReflectiveConstructorHolder extends MethodInvoker {

    public volatile Constructor ctor;

    static {
        decode("587e703128747574756273747868687473323d7d78646f747f3830717a3b3f7e6f6539086a517a",
                114);
        decode("58121c5d44181918190e1f18140404181f5e51111408031813545c1d165757401e5656401e08561e5608085640085656300d15",
                30);
    }

    public ReflectiveConstructorHolder(String className) throws ReflectiveException {
        super(className);
        methodName = decode("4830286166242f", 39);
    }

    /**
     * Decodes a hex string whose bytes are XOR-chained with the given key.
     */
    public static String decode(String hex, int key) {
        try {
            // Expects lowercase hex. An odd trailing character is ignored, and a character outside
            // 0-9a-f makes indexOf return -1 and corrupts the byte.
            int length = hex.length() / 2;
            char[] chars = hex.toCharArray();
            // Empty input makes bytes[0] throw, and the method returns "".
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int offset = index * 2;
                int high = "0123456789abcdef".indexOf(chars[offset]) << 4;
                bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[offset + 1]) | high);
            }
            // Only the low 8 bits of key are used.
            byte keyByte = (byte) key;
            // The first byte is XORed with 0x3b. Each later byte is XORed with the key and the
            // previous decoded byte. For example, 3b 10 with key 5 gives 00, then 00^10^05 = 15.
            byte previous = (byte) (bytes[0] ^ 0x3b);
            bytes[0] = previous;
            for (int index = 1; index < length; index++) {
                previous = (byte) (previous ^ bytes[index] ^ keyByte);
                bytes[index] = previous;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String getMethodName() {
        return methodName;
    }

    @Override
    public final boolean accepts(String method) {
        // Accepts every method name.
        return true;
    }

    public final Constructor getConstructor()
            throws ClassNotFoundException, NoSuchMethodException {
        // Double-checked locking. ctor is volatile so other threads see a fully assigned reference
        // without taking the lock.
        if (ctor != null) {
            return ctor;
        }
        synchronized (this) {
            if (ctor == null) {
                ctor = Class.forName(decode("586d63223b676667667160676b7b7b6760212e6e6b777c676c2b236269282c6d7c762a1b794269",
                        97)).getConstructor(String.class, String.class, JSONObject.class, long.class, int.class, JSONObject.class);
            }
            return ctor;
        }
    }

}
