package com.telriren;

public final class InvokerRegistry {

    // The Wi-Fi plugin's invoker, or null when the plugin is not present.
    public static MethodInvoker find(String className) {
        try {
            MethodInvoker invoker = new WifiInfoInvoker(className);
            ReportLockHolder.instance.registry.put(className, invoker);
            return invoker;
        } catch (ReflectiveException e) {
            return null;
        }
    }
}
