/*
 * Converts a TDDeviceInfo's values map into a JSONObject, keying each entry by the text of its key
 * and wrapping its value for JSON.
 */
package com.telriren;

import com.telriren.mobrisk.TDDeviceInfo;

import java.util.Map;

import org.json.JSONObject;

public final class DeviceInfoFormatter {

    public static Object format(TDDeviceInfo info) {
        JSONObject json = new JSONObject();
        for (Object entry : info.values.entrySet()) {
            Map.Entry item = (Map.Entry) entry;
            try {
                // String.valueOf turns a null key into "null". An entry whose put throws is
                // skipped, so the result holds only the entries JSONObject accepted.
                json.put(String.valueOf(item.getKey()), JSONObject.wrap(item.getValue()));
            } catch (Exception e) {
            }
        }
        return json;
    }
}
