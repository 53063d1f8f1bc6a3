/*
 * Returns the os.version system property, which on Android holds the kernel version.
 */
package com.telriren;

// The kernel release.
public final class HostInfoCollector implements ResultSupplier {

    @Override
    public final Object get() {
        return System.getProperty("os.version");
    }
}
