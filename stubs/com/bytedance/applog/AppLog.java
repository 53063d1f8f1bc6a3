// Stand-in for ByteDance's AppLog tracking SDK (tracking service): records what it is sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** "init <appId> <channel>", "resume", "pause", and GameReportHelper's events. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static boolean encryptAndCompress;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /**
     * Records the app id and channel only; the real SDK begins reporting events to its servers.
     */
    public static void init(Context context, InitConfig config, Activity activity) {
        events.add("init " + config.getAppId() + " " + config.getChannel());
    }

    public static void onResume(Context context) {
        events.add("resume");
    }

    public static void onPause(Context context) {
        events.add("pause");
    }
}
