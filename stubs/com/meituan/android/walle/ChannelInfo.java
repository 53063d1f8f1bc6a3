// Stand-in for the walle APK channel reader (tracking service): the extra values of a channel.
package com.meituan.android.walle;

import java.util.Map;

/**
 * Only the extra values are held here; the real walle ChannelInfo also carries the channel name
 * itself.
 */
public class ChannelInfo {
    private final Map<String, String> extraInfo;

    public ChannelInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
