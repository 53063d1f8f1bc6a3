package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;
import com.telriren.mobrisk.TDDeviceInfoCallbackAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Invocation handler for a proxy that forwards a device-info result to adapter.
 */
public final class DeviceInfoCallbackHandler implements InvocationHandler {
    public final TDDeviceInfoCallbackAdapter adapter;

    public DeviceInfoCallbackHandler(TDDeviceInfoCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Only two-argument calls whose first argument equals the decoded name reach the adapter,
        // and args[1] must then be a Map. Every call returns null, so a proxied method with a
        // primitive return type would make the proxy throw NullPointerException.
        if (args != null && args.length == 2) {
            if (decode(81, "5325181332223d3c").equals(args[0]) && this.adapter != null) {
                TDDeviceInfo info = DeviceInfoMapper.map((Map) args[1]);
                StringSupplier logMessage = () -> formatInfo(info);
                this.adapter.onResult(info);
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Same hex and running-XOR scheme as SettingsScanner.decode, with the arguments swapped and
     * different constants. Returns "" on any exception.
     */
    public static String decode(int seed, String encoded) {
        try {
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] result = new byte[length];
            String hexChars = "0123456789abcdef";
            for (int index = 0; index < length; index++) {
                int charIndex = index * 2;
                result[index] = (byte) (hexChars.indexOf(chars[charIndex]) << 4 | hexChars.indexOf(chars[charIndex + 1]));
            }
            byte key = (byte) (seed ^ 117);
            byte value = (byte) (result[0] ^ 60);
            result[0] = value;
            for (int index = 1; index < length; index++) {
                value = (byte) (value ^ result[index] ^ key);
                result[index] = value;
            }
            return new String(result, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Puts a fixed decoded label in front of the formatted info.
     */
    public static String formatInfo(TDDeviceInfo info) {
        return decode(120, "5b0f1c3d2c1e12070b212a050458") + DeviceInfoFormatter.format(info).toString();
    }
}
