// Stand-in for ByteDance's Hume channel reader (tracking service): it reads the channel written into
// a packed APK, and this build writes none, so there is no channel to read.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
