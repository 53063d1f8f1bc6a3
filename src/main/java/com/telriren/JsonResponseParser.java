package com.telriren;

import android.text.TextUtils;

import com.telriren.android.shell.common.HelperJNI;

import org.json.JSONObject;

/**
 * Builds a ParseResult from a JSON response. One specific status means the payload is decoded
 * natively and deserialized into clazz.
 */
public class JsonResponseParser implements ResultParser {
    static {
        decode("75111a140a16161f161d0105", 33);
    }

    @Override
    public final ParseResult parse(String responseBody, Class clazz) throws ParseException {
        try {
            JSONObject response = new JSONObject(responseBody);
            String status = response.optString(decode("42787f75", 84));
            String message = response.optString(decode("4c6b7563716561", 67));
            String altMessage = response.optString(decode("45302721", 17));
            String extra = response.optString(decode("527e6c6561695e5f7e6e7170", 72));

            // Any other status returns no data and no extra. altMessage is used when message is
            // empty.
            if (!TextUtils.isEmpty(status) && status.equals(decode("113b3b", 27))) {
                String mode = response.optString(decode("537170607f7e", 70));
                String payload = response.optString(decode("531211011513023828", 37));
                // Both mode and payload must be non-empty before the native call.
                if (TextUtils.isEmpty(payload) || TextUtils.isEmpty(mode)) {
                    throw new ParseException(-1, decode("5378796976773b26753c2a67726b623620723d3d787b6b7f796852422b26753c2a67726b62", 79));
                }
                Object obj = HelperJNI.callNative(75, new Object[]{mode, payload});
                // Native call 75 must return a String; null or any other type is an error.
                if (obj instanceof String) {
                    final String json = (String) obj;
                    final Object parsed = ObjectDeserializer.deserialize(json, clazz);
                    decode("751b101e001c1c151c170b0f", 43);
                    StringSupplier jsonDump = () -> {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            return decode("4546414b4c4602155051415e5f09", 103) + jsonObject.toString(2);
                        } catch (Throwable throwable) {
                            // Lets the checked JSONException escape a supplier that declares none.
                            throw sneakyThrow(throwable);
                        }
                    };
                    decode("7528232d332f2f262f24383c", 24);
                    StringSupplier objectDump = () -> formatObject(parsed);
                    return new ParseResult(status, message, parsed, extra);
                } else {
                    throw new ParseException(-1, decode("531415001c021e1546470616164247020512080a071e05024d45040b060a02", 35));
                }
            }
            return new ParseResult(status, TextUtils.isEmpty(message)
                    ? altMessage
                    : message, null, null);
        } catch (Throwable throwable) {
            throw new ParseException(-1, throwable.getMessage());
        }
    }

    // Decodes a hex string with a rolling XOR key.
    public static String decode(String s, int key) {
        try {
            int len = s.length() / 2;
            char[] cs = s.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bs[i] = (byte) (("0123456789abcdef".indexOf(cs[pos]) << 4) | "0123456789abcdef".indexOf(cs[pos + 1]));
            }
            byte mask = (byte) (key ^ 0x20);
            byte prev = (byte) (bs[0] ^ 0x21);
            bs[0] = prev;
            for (int i = 1; i < len; i++) {
                prev = (byte) (prev ^ bs[i] ^ mask);
                bs[i] = prev;
            }
            return new String(bs, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    public static String formatObject(Object object) {
        return decode("4563747475796a6f67717d27307574647b7a2c", 66) + ObjectDeserializer.serialize(object).toString();
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable passes through unchecked. The return
        // type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
