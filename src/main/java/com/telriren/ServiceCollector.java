/*
 * Counts the registered system services by calling ServiceManager.listServices through reflection,
 * and gives null when the list itself is null.
 */
package com.telriren;

// The number of registered system services.
public final class ServiceCollector implements ResultSupplier {

    @Override
    public final Object get() throws Exception {
        String[] services = (String[]) Class.forName("android.os.ServiceManager").getMethod("listServices").invoke(null);
        return services == null ? null : services.length;
    }
}
