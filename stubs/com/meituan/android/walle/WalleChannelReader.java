// Stand-in for the walle APK channel reader (tracking service): it reads the channel block written
// into a packed APK, and this build writes none, so there is no channel info.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
