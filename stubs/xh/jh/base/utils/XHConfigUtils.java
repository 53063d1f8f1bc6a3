// Stand-in for the XH base library (ad-attribution SDK): loads assets/ad_data.xh
// (JSON: media_id, package_id, game_id) into XHBean.
package xh.jh.base.utils;

import android.content.Context;

import org.json.JSONObject;

import xh.jh.base.bean.XHBean;

public class XHConfigUtils {

    public static void getConfig(Context context) {
        XHBean.ad_data = new String(XHFileUtils.readFile(context, "ad_data.xh"));
        JSONObject config = parse(XHBean.ad_data);
        XHBean.package_id = config.optString("package_id");
        XHBean.game_id = config.optString("game_id");
        XHBean.mediaId = config.optString("media_id");
    }

    public static String getPackageId(Context context) {
        return parse(new String(XHFileUtils.readFile(context, "ad_data.xh"))).optString("package_id");
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
