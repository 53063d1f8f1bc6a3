/*
 * Reads the gadget state file and returns it trimmed, or null when readFile gives null.
 */
package com.telriren;

import java.io.File;

// The USB gadget's state (CONFIGURED while a host is connected).
public final class UsbCollector implements ResultSupplier {

    @Override
    public final Object get() {
        String state = FileUtil.readFile(new File("/sys/class/android_usb/android0/state"));
        return state == null ? null : state.trim();
    }
}
