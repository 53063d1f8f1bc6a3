package com.telriren;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiInfoProvider implements ResultSupplier {

    public final Context context;
    public final WifiManager wifiManager;

    public WifiInfoProvider(Context context, WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    @Override
    public final Object get() {
        String[] table = StringCodec.TABLE;
        String bssid = "";
        String ssid = "";
        String securityType = "";

        MethodInvoker invoker;
        // All three fields stay "" if Wi-Fi is off or no invoker is registered under this name.
        if (wifiManager.isWifiEnabled() &&
                (invoker = ReflectionDispatcher.lookup(
                        StringCodec.decode("310a04455c000100011607000c1c1c00074649090c101b000b4c5f18090906010e0f474f58064e4e5806104e064e10104e58104e4e280e17",
                                90))) != null) {
            String[] keys = ReflectionDispatcher.KEYS;
            WifiInfo wifiInfo = (WifiInfo) ReflectionDispatcher.query(keys, keys[0], new ConnectionInfoProvider(context, wifiManager));
            // BSSID and SSID are read only when a WifiInfo is available. The security type is
            // queried whenever the outer check passes.
            if (wifiInfo != null) {
                bssid = (String) invoker.invoke(PluginInvoker.decode("6a36", 110), context, wifiInfo);
                ssid = (String) invoker.invoke(PluginInvoker.decode("6a55", 12), context, wifiInfo);
            }
            securityType = (String) invoker.invoke(PluginInvoker.decode("6a65", 62), context, wifiManager);
        }

        // Argument order fixes each value's position in the built result.
        return StringCodec.build("", bssid, 0, 0, ssid, securityType);
    }
}
