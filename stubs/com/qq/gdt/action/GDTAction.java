// Stand-in for Tencent's GDT user-action tracking SDK (tracking service): records what it is sent.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    /** "init <actionSetId>", then each action as "<type>" or "<type> <params>". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The context and secret key are ignored here and nothing is sent, while the real SDK uses
     * them to report actions for the action set.
     */
    public static void init(Context context, String actionSetId, String secretKey) {
        events.add("init " + actionSetId);
    }

    public static void logAction(String actionType) {
        events.add(actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        events.add(actionType + " " + params);
    }
}
