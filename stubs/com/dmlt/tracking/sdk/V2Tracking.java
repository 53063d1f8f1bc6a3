// Stand-in for the dmlt ad-attribution tracking SDK (tracking service): keeps its start-up values and
// hands them back as the ad base parameter ("" before init).
package com.dmlt.tracking.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class V2Tracking {
    private static V2Tracking sInstance;
    private JSONObject params;

    public static synchronized V2Tracking getInstance() {
        if (sInstance == null) {
            sInstance = new V2Tracking();
        }
        return sInstance;
    }

    public void init(Context context, String appKey, String aid, String cid, String channel, String subChannel, boolean debug) {
        try {
            params = new JSONObject().put("appkey", appKey).put("aid", aid).put("cid", cid)
                    .put("channel", channel).put("sub_channel", subChannel);
        } catch (JSONException e) {
            params = null;
        }
    }

    public String DMAdBaseParam(boolean encode) {
        return params == null ? "" : params.toString();
    }
}
