// Stand-in for the XH base library (ad-attribution SDK): the device, app and user values its reports carry.
package xh.jh.base.bean;

public class XHBean {
    public static String oaid = "";
    public static String channel_package = "";
    public static String package_id = "";
    public static String channel_version = "";
    public static String ad_data = "";
    public static String imei = "";
    public static String imei2 = "";
    public static String meid = "";
    public static String package_name = "";
    public static String android_id = "";
    public static String device_os = "";
    public static String device_system = "";
    public static String device_factory = "";
    public static String device_screen = "";
    public static String app_version_code = "";
    public static String app_version_name = "";
    public static String net_work = "";
    public static String sign_md5 = "";
    public static String mediaId = "";
    public static String uuid = "";
    public static String game_id = "";
    public static String userId = "";
    public static String plan_data = "";
}
