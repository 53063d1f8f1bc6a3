/*
 * Reads an install-attribution record for a given package from the app market's content provider,
 * logs its fields and returns the raw track-id string from the fifth column. When that string
 * parses as JSON with a non-empty "channel" value, the value overwrites the shared
 * XHBean.package_id as a side effect. A single shared instance is built lazily through the holder
 * class.
 */
package xh.ad;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import xh.jh.base.bean.XHBean;
import xh.jh.base.utils.XHDebugUtils;

/**
 * 华为渠道商获取参数帮助类
 */

public class HwHelper {
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Column indexes in the provider's cursor; a row needs more than 4 columns before the track id
     * is read.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    private static final int INDEX_TRACKID = 4;

    public static HwHelper getInstance() {
        return InnerHolder.sInstance;
    }

    private HwHelper() {

    }

    /**
     * The JVM initialises this holder, and so builds the single instance, only on the first
     * getInstance call.
     */
    private static class InnerHolder {
        private static final HwHelper sInstance = new HwHelper();
    }

    /**
     * 华为详细渠道包
     */
    public String getTrackId(Activity activity, String packageName) {
        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver cr = activity.getContentResolver();
        //使用方放传入过来的包名
        String[] params = new String[]{packageName};
        Cursor cursor = null;
        String trackId = null;
        try {
            // The package name goes in as the selection argument with no selection string. Any
            // exception, including reading a column from a cursor that has no rows, lands in the
            // catch and leaves trackId null.
            cursor = cr.query(uri, null, null, params, null);
            if (cursor != null) {
                cursor.moveToFirst();
                logD( "packageName= " + packageName);
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    logD( "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    logD( "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    logD( "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    logD( "track id = " + cursor.getString(INDEX_TRACKID));
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    logD( "AppGallery not support");
                }
            }
        } catch (Exception e) {
            // 查询失败时 trackId 保持为 null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(trackId)) {
            try {
                JSONObject jsonObject = new JSONObject(trackId);
                // getString throws when "channel" is absent, which skips the package_id
                // replacement and all the later logging.
                String iplannerId = jsonObject.getString("channel");
                logD( "json channel id = " + iplannerId);
                if (!TextUtils.isEmpty(iplannerId)) {
                    logD( "替换华为package_id ");
                    XHBean.package_id = iplannerId;
                }
                // Each of these reads throws when its key is missing, but package_id has already
                // been replaced by then, so a missing key only cuts the logging short.
                logD( "json callback = " + jsonObject.get("callback"));
                logD( "json taskid = " + jsonObject.get("taskid"));
                logD( "json subTaskId = " + jsonObject.get("subTaskId"));
                logD( "json RTAID = " + jsonObject.get("RTAID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logD("track id is: " + trackId);
        // Returns the whole JSON text, not the channel value; null when the query failed or the
        // column was missing.
        return trackId;
    }

    private void logD(String s) {
        XHDebugUtils.d("HwHelper: " + s);
    }
}
