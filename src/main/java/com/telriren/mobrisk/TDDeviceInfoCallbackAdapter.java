/*
 * One abstract callback the host overrides to receive the device information.
 */
package com.telriren.mobrisk;

/**
 * Implemented by the host to receive the device information.
 */
public abstract class TDDeviceInfoCallbackAdapter {
    public abstract void onResult(TDDeviceInfo info);
}
