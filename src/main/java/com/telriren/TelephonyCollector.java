/*
 * Reads seven telephony values, each through its own guarded call, and returns them as one array
 * in a fixed order: device id, subscriber id, SIM serial, operator name, network type, line
 * number, cell info. A missing TelephonyManager gives seven nulls, so the array length and
 * positions never change.
 */
package com.telriren;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;

// IMEI, IMSI, SIM serial, operator, network type, phone number and cells.
public final class TelephonyCollector implements ResultSupplier {
    public final Context context;
    public final TelephonyManager telephonyManager;

    public TelephonyCollector(Context context, TelephonyManager telephonyManager) {
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final Object get() {
        if (telephonyManager == null) {
            // Seven nulls keep the same slots the seven reads below fill.
            return StringCodec.build(null, null, null, null, null, null, null);
        }
        // Most of these need a phone-state or location permission: a refused one gives null
        return StringCodec.build(read(telephonyManager::getDeviceId), read(telephonyManager::getSubscriberId),
                read(telephonyManager::getSimSerialNumber), read(telephonyManager::getNetworkOperatorName),
                read(telephonyManager::getNetworkType), read(telephonyManager::getLine1Number),
                read(() -> String.valueOf(telephonyManager.getAllCellInfo())));
    }

    /**
     * Turns any exception, such as a SecurityException from a refused permission, into null so one
     * failing read doesn't lose the others; the cell list goes through String.valueOf, so a null
     * list arrives as the text "null".
     */
    private static Object read(Callable<Object> value) {
        try {
            return value.call();
        } catch (Exception e) {
            return null;
        }
    }
}
