/*
 * Looks up plugin invokers by class name and passes settings queries on to SettingsScanner.
 */
package com.telriren;

public final class ReflectionDispatcher {
    public static final String[] KEYS = SettingsScanner.PROVIDER_KEYS;

    // A plugin's invoker, or null when the plugin is not present.
    public static MethodInvoker lookup(String className) {
        try {
            MethodInvoker invoker = new PluginInvoker(className);
            // Each successful lookup is registered under its class name and replaces any earlier
            // invoker for that name.
            InvokerRegistry.instance.registry.put(className, invoker);
            return invoker;
        } catch (ReflectiveException e) {
            return null;
        }
    }

    public static Object query(String[] keys, String key, ConnectionInfoProvider provider) {
        return SettingsScanner.findAndInvoke(keys, key, provider);
    }
}
