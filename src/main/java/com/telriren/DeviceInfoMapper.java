/*
 * Wraps a map in a new TDDeviceInfo backed by a fresh HashMap copy; null gives an empty map.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfoMapper {

    public static TDDeviceInfo map(Map values) {
        return new TDDeviceInfo(values == null ? new HashMap() : new HashMap(values));
    }
}
