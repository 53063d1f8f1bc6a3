/*
 * Keeps ad values in the private "ad_handler" preferences and turns them into category letters
 * that are pushed to WindMillAd as custom maps. reportDataToSigmob is the entry point: it stores
 * the caller's context, which unlocks the first-eCPM reads, then builds one map per report type.
 * The first eCPM category is written once and reused afterwards. Click tracking remembers only the
 * last placement id clicked.
 */
package com.galrodex.ad.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galrodex.ad.AdLogUtil;
import com.velrilio.sdk.WindMillAd;

import java.util.HashMap;
import java.util.Map;

public class SigmobCustomData {

    public enum ReportType {
        //广告ecpm类型，值为1
        FIRST_AD_ECPM(1),
        //App广告展示次数，值为2
        AD_SHOW_COUNT(2),
        //是否为模拟器，值为3
        EMULATOR_CHECK(3);

        final int value;

        ReportType(int value) {
            this.value = value;
        }
    }
    private static volatile SigmobCustomData instance;

    private static final String TAG = "SigmobImp";
    private static final String PREF_NAME = "ad_handler";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_FIRST_ECPM_VALUE = "first_ecpm_value";
    private static final String KEY_FIRST_VALUE = "first_value";
    private static final String KEY_SHOW_AD_NUM = "show_ad_num";
    private static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";


    private final SharedPreferences sharedPreferences;

    /**
     * Set only by reportDataToSigmob; until then the first-value getters return "DEFAULT" and
     * checkAndStoreFirstValue does nothing, even though the preferences are already open.
     */
    private Context mContext;

    private SigmobCustomData(Context context) {
        // Only the preferences are taken from the context, and only on the first getInstance call;
        // contexts passed to later getInstance calls are ignored.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SigmobCustomData getInstance(Context context) {
        if (instance == null) {
            instance = new SigmobCustomData(context);
        }
        return instance;
    }

    /**
     * Every failure is caught and only printed, so nothing is reported and the caller sees no
     * error. This covers a null context, value or reportType, a non-numeric value, and a null
     * isEmulator for AD_SHOW_COUNT.
     */
    public void reportDataToSigmob(Context context, ReportType reportType, String value, String placementId, Boolean isEmulator) {
        try {
            // 校验参数合法性
            if (context == null || value == null) {
                throw new IllegalArgumentException("参数不能为null");
            }

            mContext = context; // 保存上下文

            switch (reportType) {
                case FIRST_AD_ECPM:
                    // 广告首次ecpm上报
                    Map<String, String> firstECPMMap = new HashMap<>();
                    // 校验是否为首次广告，并保存首次ecpm记录
                    checkAndStoreFirstValue(Double.valueOf(value)/100);
                    // The value is divided by 100 before storing, so "150000" becomes 1500.0 with
                    // category "E". Only the first call ever stores, so later reports resend that
                    // first category whatever value they carry.
                    String ecpmCategory = getFirstStoredValue();
                    firstECPMMap.put("firstADEcpm", ecpmCategory);
                    AdLogUtil.debugLog("reportData", "reportDataToSigmob: " + firstECPMMap);
                    // Sent as an app-wide custom map, while the other two types are attached to
                    // placementId.
                    WindMillAd.sharedAds().initCustomMap(firstECPMMap);
                    break;
                case AD_SHOW_COUNT:
                    // 广告展示次数上报
                    Map<String, String> showAdNumMap = new HashMap<>();
                    // A count of 7 lands in "D"; a non-numeric value throws here and is caught
                    // below.
                    String showAdNumCategory = getAdShowCountCategory(Integer.parseInt(value));
                    String isEmulatorValue = isEmulator ? "1" : "0";
                    showAdNumMap.put("showAdNum", showAdNumCategory);
                    showAdNumMap.put("isEmulator", isEmulatorValue);
                    AdLogUtil.debugLog("reportData", "reportDataToSigmob: " + showAdNumMap);
                    WindMillAd.sharedAds().initPlacementCustomMap(placementId, showAdNumMap);
                    break;
                case EMULATOR_CHECK:
                    // 模拟器检测
                    Map<String, String> emulatorMap = new HashMap<>();
                    emulatorMap.put("isEmulator", value);
                    AdLogUtil.debugLog("reportData", "reportDataToSigmob: " + emulatorMap);
                    WindMillAd.sharedAds().initPlacementCustomMap(placementId, emulatorMap);
                    break;
                default:
                    // 对于未识别的类型，不进行上报
                    break;
            }

        } catch (Exception e) {
            // 异常捕获和错误处理
            e.printStackTrace();
        }
    }

    /**
     * Writes only while the first-launch flag is missing or true. The category, the raw value and
     * the cleared flag go out together in one apply, so the first eCPM is never overwritten.
     */
    public void checkAndStoreFirstValue(double ecpm) {
        // 首先检查mContext是否已经赋值
        if (mContext == null) {
            // mContext未赋值，不做任何处理
            return;
        }

        if (sharedPreferences.getBoolean(KEY_IS_FIRST_LAUNCH, true)) {
            // 这是应用的第一次启动
            String ecpmCategory = getEcpmCategory(ecpm);

            // 批量保存数据
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_FIRST_VALUE, ecpmCategory);
            editor.putString(KEY_FIRST_ECPM_VALUE, String.valueOf(ecpm));
            editor.putBoolean(KEY_IS_FIRST_LAUNCH, false);
            editor.apply();
        }
    }

    public String getFirstECPMValue() {
        // 检查mContext是否已经初始化
        if (mContext == null) {
            // mContext未初始化，返回默认值
            return "DEFAULT";
        }
        // Returns the stored eCPM text, already divided by 100, for example "1500.0".
        return sharedPreferences.getString(KEY_FIRST_ECPM_VALUE, "DEFAULT");
    }

    public String getFirstStoredValue() {
        // 检查mContext是否已经初始化
        if (mContext == null) {
            // mContext未初始化，返回默认值
            return "DEFAULT";
        }
        return sharedPreferences.getString(KEY_FIRST_VALUE, "DEFAULT");
    }

    // 保存广告展示次数
    public void saveShowAdNum(Context context, int value) {
        sharedPreferences.edit().putInt(KEY_SHOW_AD_NUM, value).apply();
    }

    // 获取广告展示次数
    public int getShowAdNum(Context context) {
        // Returns 0 when no count has been saved.
        return sharedPreferences.getInt(KEY_SHOW_AD_NUM, 0);
    }


    /**
     * Returns true only when placementId differs from the last stored one, so alternating between
     * two placements counts every click while repeated clicks on one placement return false. Null
     * or empty ids return false without touching storage.
     */
    public boolean onAdClickEvent(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            Log.e(TAG, "PlacementId不能为空");
            return false;
        }

        String lastClickedPlacementId = sharedPreferences.getString(KEY_PLACEMENT_ID, null);
        if (lastClickedPlacementId == null) {
            // 首次点击
            saveCurrentPlacement(placementId);
            AdLogUtil.debugLog("reportData", "首次点击广告，已记录");
            return true;
        } else if (!lastClickedPlacementId.equals(placementId)) {
            // 新广告id的首次点击
            saveCurrentPlacement(placementId);
            AdLogUtil.debugLog("reportData", "切换到新广告并首次点击，已记录 ");
            return true;
        } else {
            // 重复点击
            AdLogUtil.debugLog("reportData", "重复点击同一广告，忽略");
            return false;
        }
    }

    private void saveCurrentPlacement(String placementId) {
        sharedPreferences.edit().putString(KEY_PLACEMENT_ID, placementId).apply();
    }

    /**
     * Buckets are half-open ranges, for example 5 is "C" and 10 is "E"; negatives give "Unknown".
     */
    private String getAdShowCountCategory(int count) {
        if (count < 0) {
            return "Unknown"; // 处理无效数据的情况
        } else if (count < 2) {
            return "A"; // 0 - 1次
        } else if (count < 4) {
            return "B"; // 2 - 3次
        } else if (count < 6) {
            return "C"; // 4 - 5次
        } else if (count < 10) {
            return "D"; // 6 - 9次
        } else if (count < 15) {
            return "E"; // 10 - 14次
        } else if (count < 20) {
            return "F"; // 15 - 19次
        } else if (count < 25) {
            return "G"; // 20 - 24次
        } else if (count < 30) {
            return "H"; // 25 - 29次
        } else  {
            return "I"; // 30次及以上
        }
    }


    /**
     * Expects the already divided value. Upper bounds are exclusive, so 200.0 is "B" and 5000.0 or
     * more is "H".
     */
    private String getEcpmCategory(double ecpm) {
        if (ecpm < 0) {
            return "Unknown"; // 处理无效数据的情况
        } else if (ecpm < 200.0) {
            return "A";
        } else if (ecpm < 500.0) {
            return "B";
        } else if (ecpm < 1000.0) {
            return "C";
        } else if (ecpm < 1500.0) {
            return "D";
        } else if (ecpm < 2000.0) {
            return "E";
        } else if (ecpm < 3000.0) {
            return "F";
        } else if (ecpm < 5000.0) {
            return "G";
        } else {
            return "H";
        }
    }



}
