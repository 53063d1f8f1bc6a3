/*
 * Wraps the values map as given; the reference is kept, so later changes to that map show through.
 */
package com.telriren.mobrisk;

import java.util.Map;

/**
 * The device information handed to a TDDeviceInfoCallbackAdapter, as the component reported it.
 */
public final class TDDeviceInfo {
    public final Map values;

    public TDDeviceInfo(Map values) {
        this.values = values;
    }
}
