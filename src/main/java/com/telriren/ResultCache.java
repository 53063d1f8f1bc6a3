/*
 * One process-wide sorted map of values by probe id, turned into a JSON string on demand.
 */
package com.telriren;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The collected values by probe id, filled by ProbeRunner and cleared at the start of each
 * collection run. The native report (selector 12) is made from them.
 */
public final class ResultCache {
    /**
     * The TreeMap iterates in key order, so the JSON lists ids in sorted order. All keys must be
     * mutually comparable.
     */
    public static final Map values = Collections.synchronizedMap(new TreeMap());

    // The collected values as one JSON object keyed by probe id.
    public static String toJson() {
        JSONObject json = new JSONObject();
        // Iterating a synchronizedMap view needs the map's own lock. Without it, a concurrent put
        // could throw ConcurrentModificationException.
        synchronized (values) {
            for (Object entry : values.entrySet()) {
                Map.Entry item = (Map.Entry) entry;
                try {
                    json.put(String.valueOf(item.getKey()), JSONObject.wrap(item.getValue()));
                } catch (JSONException e) {
                }
            }
        }
        return json.toString();
    }
}
