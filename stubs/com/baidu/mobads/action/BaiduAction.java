// Stand-in for Baidu's OCPC user-action tracking SDK (tracking service): records what it is sent.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduAction {
    /** "init <setId>", each action as "<type>" or "<type> <params>", and permission results. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static int privacyStatus;
    public static boolean printLog;
    public static boolean clip;
    public static int activateInterval;

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    /**
     * Records only the set id and ignores the secret key; nothing is uploaded, unlike the real
     * SDK, which reports actions to Baidu.
     */
    public static void init(Context context, long userActionSetId, String secretKey) {
        events.add("init " + userActionSetId);
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void enableClip(boolean enable) {
        clip = enable;
    }

    public static void setActivateInterval(Context context, int days) {
        activateInterval = days;
    }

    public static void logAction(String actionType) {
        events.add(actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        events.add(actionType + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        events.add("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
