/*
 * Static helpers shared across the SDK: regex-based input validators, fragment and progress-dialog
 * transactions, device and app identifiers read through the application context held by DodCache,
 * and a JSON config loaded from assets. Device identifiers live in static fields. initDeviceIds
 * fills androidID, deviceID and imeiStr, and getDeviceID, getImei and getAndroidID read them back,
 * so callers that want the telephony or secure-settings values should run initDeviceIds first.
 * InitSdkCfg must succeed before GetDodSdkCfg can return anything but the empty string. Each
 * fragment helper returns early on a null FragmentManager and prints, rather than rethrows,
 * exceptions raised while building or committing its transaction.
 */
package com.galrodex.dodsdk.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.bytedance.hume.readapk.HumeSDK;
import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.dialog.DodActivityProgressDialog;
import com.galrodex.dodsdk.dialog.DodProgressDialogFragment;
import com.galrodex.dodsdk.view.fragment.DodAccountCenterFragment;
import com.telriren.mobrisk.TDRisk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import xh.jh.base.bean.XHBean;

public class DodSdkUtils {
    /**
     * Starts true and changes only through setFragemntType; fragentIsLogin reads it back.
     */
    private static boolean fragmentByLogin = true;
    /**
     * Parsed contents of the SdkCfg.bytes asset. It stays null until InitSdkCfg parses the asset
     * successfully, and GetDodSdkCfg treats null as having no keys.
     */
    private static JSONObject mSdkCfgJson;

    /**
     * Raw result of TelephonyManager.getDeviceId from initDeviceIds. It stays null before that
     * call, when the call returns null, or when an exception stops initDeviceIds first.
     */
    private static String imeiStr;
    /**
     * Created lazily by checkDeviceID or getDodUUID and then reused by both, so every later UUID
     * lookup goes through the same factory.
     */
    private static DeviceUuidFactory deviceFact;
    private static String androidID;
    private static String deviceID;

    public static void setFragemntType(boolean reg) {
        fragmentByLogin = reg;
    }

    public static boolean fragentIsLogin() {
        return fragmentByLogin;
    }

    /**
     * Returns the first substring that regex finds anywhere in search, not necessarily the whole
     * string, or the empty string when nothing matches. For example, the regex \d+ on "ab12c3"
     * gives "12".
     */
    public static String getMatcher(String regex, String search) {
        String match = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(search);
        if (matcher.find()) {
            match = matcher.group();
        }
        return match;
    }

    public static boolean isDMValid(String search) {
        // The two lookaheads reject strings made only of letters or only of digits, and the class
        // limits input to 5 to 16 letters, digits or underscores. For example, "abc12" passes,
        // while "abcde" and "12345" fail. The anchors make getMatcher's find act as a whole-string
        // match.
        String regex = "^(?![a-zA-Z]+$)(?![0-9]+$)[0-9A-Za-z_]{5,16}$";
        String match = getMatcher(regex, search);
        return match != null && !match.equals("");
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // phoneNumber must be non-null. The length test exits before any pattern is compiled. The
        // pattern then requires a leading 1, a second digit from 3 to 9 and nine more digits, so
        // 13800000000 passes and 12800000000 fails.
        if (phoneNumber.length() != 11) {
            return false;
        }
        String expression = "^1[3456789]\\d{9}$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    //适配刘海屏，允许内容延伸到刘海区域
    public static void fitsNotchScreen(Activity mContext) {
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists only from API 28, so older devices keep
        // their window attributes untouched. The copy taken from getAttributes has to be written
        // back with setAttributes before the change applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mContext.getWindow().setAttributes(lp);
        }
    }

    //验证名字合法
    public static boolean isLegalName(String name) {
        boolean res = true;
        // A name containing either dot character must be two runs of ideographs in the range
        // U+4E00 to U+9FA5 joined by exactly one dot. Any other name must consist only of such
        // ideographs. An empty string, letters, digits and spaces all fail, because both patterns
        // need at least one ideograph.
        if (name.contains("·") || name.contains("•")) {
            String regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
            if (!name.matches(regex)) {
                res = false;
            }
        } else {
            String regex = "^[\\u4e00-\\u9fa5]+$";
            if (!name.matches(regex)) {
                res = false;
            }
        }
        return res;
    }

    //验证身份证合法
    public static boolean isLegalId(String id) {
        boolean res = true;
        // Accepts exactly 18 characters: 17 digits followed by a digit or X. Upper-casing first
        // lets a trailing lowercase x pass as well. Only the format is checked.
        String regex = "(^\\d{17}([0-9]|X)$)";
        if (!id.toUpperCase().matches(regex)) {
            res = false;
        }
        return res;

    }

    //显示fragment
    public static void showFragment(Fragment targetFragment, FragmentManager fragmentManager, String fragmentTag, int viewId) {
        if (fragmentManager == null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            // The target is added under fragmentTag only when no fragment holds that tag and the
            // target is not attached yet; otherwise the target itself is shown. Plain commit
            // throws if called after state is saved, and the catch below prints that error.
            if (fragment == null && !targetFragment.isAdded()) {
                transaction.add(viewId, targetFragment, fragmentTag);
            } else {
                transaction.show(targetFragment);
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭fragment
    public static void closeFragment(Fragment targetFragment, FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With a null target nothing is committed and no refresh happens.
            if (targetFragment != null) {
                transaction.remove(targetFragment).commitAllowingStateLoss();
                // After the removal is committed, an account-center fragment registered under its
                // class name as tag refreshes via onUpdate, but only while it is not hidden.
                DodAccountCenterFragment fragment = (DodAccountCenterFragment) fragmentManager.findFragmentByTag(DodAccountCenterFragment.class.getName());
                if (fragment != null && !fragment.isHidden()) {
                    fragment.onUpdate("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceToFragment(Fragment targetFragment, Fragment fragment, FragmentManager fragmentManager, String tag, int resourId) {
        if (fragmentManager == null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment tag_fragment = fragmentManager.findFragmentByTag(tag);
            // An already attached fragment under tag is simply shown. Otherwise fragment replaces
            // whatever fills resourId. When neither branch applies, nothing is committed.
            // commitAllowingStateLoss lets both commits run even after state has been saved.
            if (tag_fragment != null && tag_fragment.isAdded()) {
                transaction.show(tag_fragment).commitAllowingStateLoss();
            } else if (fragment != null && !fragment.isAdded()) {
                transaction.replace(resourId, fragment, tag).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //移除A显示B fragment
    public static void removeToFragment(Fragment targetFragment, Fragment fragment, FragmentManager fragmentManager, String tag, int resourId) {
        if (fragmentManager == null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (targetFragment != null) {
                // The removal is only queued here and is committed together with the show or add
                // below. If neither branch runs, targetFragment stays in place.
                transaction.remove(targetFragment);
            }
            Fragment tag_fragment = fragmentManager.findFragmentByTag(tag);
            if (tag_fragment != null && tag_fragment.isAdded()) {
                transaction.show(tag_fragment).commitAllowingStateLoss();
            } else if (fragment != null && !fragment.isAdded()) {
                transaction.add(resourId, fragment, tag).commitAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏A显示B fragment
    public static void hideToFragment(Fragment targetFragment, Fragment fragment, FragmentManager fragmentManager, String tag, int resourId) {
        if (fragmentManager == null) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (targetFragment != null) {
                // Both branches below commit, so this hide always takes effect when no exception
                // occurs.
                transaction.hide(targetFragment);
            }
            Fragment tag_fragment = fragmentManager.findFragmentByTag(tag);
            // fragment must be non-null here. It is added when the tag is unused and it is not
            // attached; otherwise fragment itself, not the tagged one, is shown. Plain commit
            // means a call after state is saved throws into the catch.
            if (tag_fragment == null && !fragment.isAdded()) {
                transaction.add(resourId, fragment, tag).commit();
            } else {
                transaction.show(fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgressDialog(Fragment targetFragment, boolean cancancelable) {
        // Any existing dialog is dismissed and the static reference cleared before a new instance
        // is built. The new dialog is shown only while targetFragment is attached, under a tag
        // made from its simple class name plus " Dialog".
        hideProgressDialog(targetFragment);
        DodProgressDialogFragment.setDodProgressDialogFragment(null);
        if (targetFragment.isAdded()) {
            try {
                DodSdkLogger.d("dodsdk","showProgressDialog");
                DodProgressDialogFragment.newInstance().setDialogCancelable(cancancelable).show(targetFragment.getFragmentManager(), targetFragment.getClass().getSimpleName() + " Dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideProgressDialog(Fragment targetFragment) {
        // Dismisses with state loss allowed. When a fragment is given, the dialog is also removed
        // through that fragment's manager; passing null only dismisses it.
        DodProgressDialogFragment dialog = DodProgressDialogFragment.getInstance();
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
                if (null != targetFragment) {
                    targetFragment.getFragmentManager().beginTransaction().remove(dialog).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showActivityProgressDialog(Activity mactivity, boolean cancancelable) {
        // The previous activity dialog is dismissed and its static reference cleared before a new
        // one is bound to mactivity. Here cancancelable controls whether a touch outside cancels
        // the dialog.
        hideProgressDialog();
        DodActivityProgressDialog.setDodProgressDialog(null);
        try {
            DodSdkLogger.d("dodsdk","showActivityProgressDialog");
            // The parameter is already typed Activity, so this test fails only for null. A null
            // activity therefore leaves the reference cleared and shows nothing.
            if (!(mactivity instanceof Activity)) {
                return;
            }
            DodActivityProgressDialog.setDodProgressDialog(DodActivityProgressDialog.newInstance(mactivity));
            DodActivityProgressDialog.getDodProgressDialog().setDialogCanceledOnTouchOutside(cancancelable).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideProgressDialog() {
        try {
            // Dismisses only a dialog that is currently showing. The static reference is left as
            // it is.
            DodActivityProgressDialog dialog = DodActivityProgressDialog.getDodProgressDialog();
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills androidID, deviceID and imeiStr in that order. deviceID falls back to androidID when
     * getDeviceId returns null, while imeiStr keeps the null. Any exception is swallowed and stops
     * the remaining assignments; a SecurityException from getDeviceId without phone-state
     * permission is one such case. For example, if getDeviceId throws, androidID is set but
     * deviceID and imeiStr keep their earlier values.
     */
    public static void initDeviceIds() {
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //优先取XHBean中的android_id，没有则自己取
            androidID = XHBean.android_id;
            if (androidID == null || androidID.length() == 0) {
                androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            String tmDeviceId = tm.getDeviceId();
            deviceID = tmDeviceId == null ? androidID : tmDeviceId;
            imeiStr = tmDeviceId;
        } catch (Exception e) {
        }
    }

    //获取deviceid，为空时由DeviceUuidFactory生成
    public static String getDeviceID() {
        try {
            // Before initDeviceIds sets deviceID, it becomes "unknown". That value is cached,
            // so this and later calls return the generated UUID.
            if (deviceID == null) {
                deviceID = "unknown";
            }
        } catch (Exception e) {
            deviceID = "unknown";
            e.printStackTrace();
        }
        return checkDeviceID(deviceID);
    }

    /**
     * Only the exact string "unknown" takes the UUID path; any other id passes through unchanged.
     * deviceID must be non-null, which getDeviceID ensures.
     */
    private static String checkDeviceID(String deviceID) {
        if (deviceID.equals("unknown")) {
            if (null == deviceFact) {
                Context context = DodCache.getInstance().getApplicationContext();
                deviceFact = new DeviceUuidFactory(context);
            }
            return deviceFact.getDeviceUuid().toString();
        }
        return deviceID;
    }

    /**
     * Returns versionName of the host package, or "1" when any exception occurs, such as the
     * package not being found.
     */
    public static String getVersion() {
        final Context context = DodCache.getInstance().getApplicationContext();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }

    public static String getImei() {
        return imeiStr;
    }

    public static String getMac() {
        String macStr = "";
        try {
            // Any exception, for example a null WifiManager or WifiInfo, is swallowed and leaves
            // the empty string.
            WifiManager wifimanage = (WifiManager) DodCache.getInstance().
                    getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            macStr = wifiinfo.getMacAddress();
        } catch (Exception e) {

        }
        return macStr;
    }

    public static String getAndroidID() {
        return androidID;
    }

    /**
     * Returns "wifi", "4G", "3G" or "unknown". Any mobile connection other than non-roaming LTE
     * is reported as "3G".
     */
    public static String getAPNType() {
        Context context = DodCache.getInstance().getApplicationContext();
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, the method returns "unknown"
        // before checking any type.
        if (networkInfo == null) {
            return "unknown";
        }
        netType = networkInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            int netSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) (context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (netSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                return "4G";
            } else {
                return "3G";
            }
        } else {
            return "unknown";
        }
    }

    public static String GetSystemModel() {
        String model = Build.MODEL;
        if (model == null || model.isEmpty()) {
            model = "unknown";
        }
        return model;
    }

    /**
     * Passes the application context to HumeSDK.getChannel and returns its result unchanged,
     * including any empty or null value.
     */
    public static String getCid() {
        Context context = DodCache.getInstance().getApplicationContext();
        return HumeSDK.getChannel(context);
    }

    public static String getDodUUID() {
        if (null == deviceFact) {
            Context context = DodCache.getInstance().getApplicationContext();
            deviceFact = new DeviceUuidFactory(context);
        }
        return deviceFact.getDodUuid();
    }

    /**
     * Returns "" when the package is not found or declares no meta-data. If the DOD_PLATFORM_NAME
     * key is absent, getString gives null.
     */
    public static String getPkgName() {
        Context context = DodCache.getInstance().getApplicationContext();
        String msg = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null)
                msg = applicationInfo.metaData.getString("DOD_PLATFORM_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Reads the whole SdkCfg.bytes asset one byte at a time into memory and parses it as one JSON
     * object; try-with-resources closes the stream. toString decodes with the platform default
     * charset, which is UTF-8 on Android. A missing asset or malformed JSON is printed and leaves
     * any earlier mSdkCfgJson in place.
     */
    public static void InitSdkCfg(Activity mActivity) {
        try (InputStream inputStream = mActivity.getResources().getAssets().open("SdkCfg.bytes")) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            while ((i = inputStream.read()) != -1) {
                byteArrayOutputStream.write(i);
            }
            String strJson = byteArrayOutputStream.toString();
            mSdkCfgJson = new JSONObject(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.getString coerces numbers and booleans to text, so a stored 5 comes back as "5".
     * The method returns "" when the config is not loaded, lacks the key, or getString fails.
     */
    public static String GetDodSdkCfg(String key) {
        if (mSdkCfgJson != null && mSdkCfgJson.has(key)) {
            try {
                return mSdkCfgJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Calls TDRisk.getBlackBox only once DodCoreConfig.TDInitSuccess is true. Before that, or if
     * initialization failed, it returns "".
     */
    public static String GetBlackBox() {
        if (DodCoreConfig.TDInitSuccess) {
            return TDRisk.getBlackBox();
        }
        return "";
    }

}
