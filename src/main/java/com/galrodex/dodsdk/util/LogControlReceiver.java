/*
 * Broadcast receiver that switches SDK logging on or off. An intent with action ACTION_LOG_CONTROL
 * and an "enable" extra calls DodSdkLogger.enableLog or disableLog with the receiving context.
 */
package com.galrodex.dodsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LogControlReceiver extends BroadcastReceiver {
    
    public static final String ACTION_LOG_CONTROL = "com.galrodex.dodsdk.LOG_ENABLE";
    public static final String EXTRA_ENABLE = "enable";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_LOG_CONTROL.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // Intents without the enable extra are ignored, so a bare action changes nothing. A
            // value of another type reads as the default false and turns logging off.
            if (extras != null && extras.containsKey(EXTRA_ENABLE)) {
                boolean enable = extras.getBoolean(EXTRA_ENABLE, false);
                if (enable) {
                    DodSdkLogger.enableLog(context);
                } else {
                    DodSdkLogger.disableLog(context);
                }
            }
        }
    }
}
