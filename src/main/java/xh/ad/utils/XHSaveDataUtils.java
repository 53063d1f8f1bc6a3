/*
 * Wraps private-mode SharedPreferences. Booleans live in the "data" file and strings in the
 * "xh_uuid" file, so a key written with setString cannot be read back through getBoolean.
 */
package xh.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XHSaveDataUtils {

    //存储boolean类型的数据
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences data =
                context.getSharedPreferences("data", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = data.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously, so activeReport's first-run flag is on disk before its
        // network request starts.
        edit.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        boolean ret = false;
        SharedPreferences data =
                context.getSharedPreferences("data", context.MODE_PRIVATE);
        // An unset key reads as false, which activeReport treats as not yet activated.
        ret = data.getBoolean(key, false);
        return ret;
    }


    public static void setString(Context context, String key, String value) {
        //1、取到sp对象
        SharedPreferences data = context.getSharedPreferences("xh_uuid", context.MODE_PRIVATE);
        //2、得到编辑器对象
        SharedPreferences.Editor edit = data.edit();
        //3、存储数据
        edit.putString(key, value);
        //4、提交数据
        edit.commit();
    }


    public static String getString(Context context, String key) {
        //1.得到Sp对象
        SharedPreferences data = context.getSharedPreferences("xh_uuid", context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null.
        return data.getString(key, "");
    }

}
