/*
 * Forwards game events to the AppLog and GDTAction reporting libraries, each configured from the
 * app's manifest meta-data. Init starts AppLog when DodTeaAppID is set. It also decides whether
 * purchase reports on that path are suppressed, keeping the choice in shared preferences across
 * launches. InitGDT starts GDTAction when GDTActionSetID is set. The flags they set, m_haveTeaSDK
 * and m_haveGDT, gate every later call, so onResume, onPause and ReportEvents report nothing to a
 * library whose init did not run or found no ID.
 */
package com.galrodex.report.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.dmlt.tracking.sdk.DodAdReportCallback;
import com.dmlt.tracking.sdk.Tracking;
import com.galrodex.report.IDodReport;
import com.galrodex.report.ReportType;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DodReportImpl implements IDodReport {
    public static final String TAG = "DodReportImpl";
    /**
     * Set by Init. onResume passes it to AppLog.onResume instead of the Activity it receives.
     */
    private Activity mContext;

    private boolean m_haveTeaSDK = false;
    private ReportType mType;


    private boolean m_haveGDT = false;
    /**
     * Keeps the phone-state permission request to one attempt per instance.
     */
    private boolean m_askedPhoneState = false;
    /**
     * Static, so the choice made in Init is shared by every instance of this class.
     */
    private static Boolean m_disableChargeReport = false;

    @Override
    public void Init(Activity act) {
        Log.d(TAG, "initWithInstance: ");
        this.mContext = act;
        ApplicationInfo info = null;
        try {
            info = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data, Init returns before AppLog starts and before any suppression
            // choice is made, so m_disableChargeReport keeps its current value.
            if (info.metaData == null) {
                return;
            }




            String strTeaAppID = info.metaData.getString("DodTeaAppID");
            String strChannel = info.metaData.getString("DodStaticsName");
            String strAppName = info.metaData.getString("DodAppName");
            Log.d(TAG, "strTeaAppID: " + strTeaAppID + ", DodStaticsName :" + strChannel);

            if (TextUtils.isEmpty(strTeaAppID)) {
                return;
            }



            m_haveTeaSDK = true;
            // AppLog gets the meta-data ID without its first three characters, so the value needs
            // at least three.
            String sub = strTeaAppID.substring(3);
            Log.d(TAG, "subTeaAppID: " + sub);

            InitConfig config = new InitConfig(sub, strChannel);
            config.setUriConfig(0);
            config.setAppName(strAppName);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);

            AppLog.setEncryptAndCompress(true);

            config.setLogEnable(false);

             AppLog.init(act, config, act);

            // 判断是否屏蔽上报游戏内付费渠道数据
            SharedPreferences preferences = act.getSharedPreferences("dod_ap_report", Context.MODE_PRIVATE);
            int savedChoice = preferences.getInt("disable", -1);
            // -1 marks that no choice is stored yet. Once 0 or 1 is saved, later launches reuse it
            // and never read the percentage again.
            if (savedChoice == -1) {
                String strDisableReportChargePercent = info.metaData.getString("DisableReportChargePercent");
                // 有百分比，据此随机选取，否则默认不屏蔽
                if (!TextUtils.isEmpty(strDisableReportChargePercent)) {
                    try {
                        int percent = Integer.parseInt(strDisableReportChargePercent);

                        // nextInt(100) gives 0 to 99. With percent 30, the values 0 to 29
                        // suppress, so about 30 in 100 installs. A percent of 0 or below never
                        // suppresses, and 100 or above always does.
                        if ((new Random()).nextInt(100) < percent) {
                            m_disableChargeReport = true;
                        } else {
                            m_disableChargeReport = false;
                        }
                    } catch (Exception e) {

                    }
                } else {
                    m_disableChargeReport = false;
                }

                // commit writes synchronously. The stored 1 or 0 is what the else branch reads
                // back on later runs.
                preferences.edit().putInt("disable", m_disableChargeReport ? 1 : 0).commit();
            } else {
                m_disableChargeReport = savedChoice == 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void InitGDT(Activity act) {
        Log.d(TAG, "InitGDT: kkkkkkk");

        String strActionSetID = "";
        String strGDTSecretKey = "";


        try {
            ApplicationInfo info = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            String strManifestID = info.metaData.getString("GDTActionSetID");
            if (strManifestID != null){
                // GDTAction gets the meta-data value without its first four characters.
                strActionSetID = strManifestID.substring(4);
                Log.d(TAG, "actionSetID: " + strActionSetID);

                if (strActionSetID != null && !TextUtils.isEmpty(strActionSetID)){
                    strGDTSecretKey = info.metaData.getString("GDTAppSecretKey");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            strGDTSecretKey = "";
        }

        Log.e(TAG, "manifest actionSetID is " + strActionSetID);
        if (!TextUtils.isEmpty(strActionSetID)) {
            GDTAction.init(act, strActionSetID, strGDTSecretKey);
            Log.e(TAG, "call GDTAction.init");
        }

        if (!TextUtils.isEmpty(strActionSetID)) {
            m_haveGDT = true;
        }

        if (m_haveGDT) {
            // START_APP is logged here at start-up, and again by checkAndRequestPermission on each
            // resume while the phone-state permission is held.
            GDTAction.logAction("START_APP");
        }


    }

    @Override
    public void onResume(Activity act) {

        Log.d(TAG, "onResume: ");
        if(m_haveGDT){
             checkAndRequestPermission(act);
        }
        if(m_haveTeaSDK){
            AppLog.onResume(mContext);
        }
    }

    @Override
    public void ReportEvents(ReportType mType, String strParam) {
        this.mType = mType;
       Log.d(TAG, "mType: "+strParam);

        switch (mType) {
            case PaySuccess:
                if (m_haveGDT) {

                    try {
                        JSONObject jObj = new JSONObject();
                        // The parsed amount is scaled by 100, so "6.5" is sent as 650.0. An
                        // unparsable amount is caught, and only the GDT event is skipped.
                        jObj.put("value", 100.0f * Float.parseFloat(strParam));
                        GDTAction.logAction("PURCHASE", jObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (m_haveTeaSDK && !m_disableChargeReport) {
                    // Float.parseFloat below sits outside any try, so an unparsable strParam
                    // throws NumberFormatException out of ReportEvents.
                    Tracking.setAdReportCallback(new DodAdReportCallback() {
                        @Override
                        public void onReportSuccess(String result) {
                            try {
                                JSONObject info = new JSONObject(result);
                                // The reply must hold a boolean data and an int amount. A missing
                                // key throws JSONException, which is only logged, so no purchase
                                // event follows.
                                boolean status = info.getBoolean("data");
                                int amount = info.getInt("amount");
                                if (status == true) {
                                    Log.e(TAG, "onReportSuccess amout:"+amount);
                                    // The purchase is reported with the amount from the reply, not
                                    // with strParam, and only when data is true. onReportFailure
                                    // ignores errors.
                                    GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, amount);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReportFailure(String errMsg) {
                        }
                    });
                    // Takes whole yuan, so a decimal amount is cut: "6.5" is asked about as 6.
                    Tracking.isAdReportOdds((int) Float.parseFloat(strParam));
                }
                break;
            // AuthSuccess reports to both libraries independently. strParam reaches AppLog but not
            // the GDT REGISTER event.
            case AuthSuccess:
                if (m_haveTeaSDK) {

                    GameReportHelper.onEventRegister(strParam, true);
                }

                if (m_haveGDT) {
                    Log.d(TAG, "gdt: "+strParam);
                    GDTAction.logAction("REGISTER");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause(Activity act) {
        if(m_haveTeaSDK){
             AppLog.onPause(act);
        }

    }



    private void checkAndRequestPermission(Activity act) {
        Log.d(TAG, "checkAndRequestPermission: "+act);
        List<String> lackedPermission = new ArrayList<String>();
        // Only READ_PHONE_STATE is checked, so the list holds at most one entry.
        if (!(act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用统一上报接口
        if (lackedPermission.size() == 0) {

            // Only called from onResume when m_haveGDT is true, so this check always passes.
            if (m_haveGDT) {
                GDTAction.logAction("START_APP");
            }
        } else if (!m_askedPhoneState) {
            m_askedPhoneState = true;
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 0x400 is the request code passed to the Activity's permission result. START_APP is
            // not logged on this path, and a denied request is not asked again.
            act.requestPermissions(requestPermissions, 0x400);
        }
    }

    @Override
    public void onDestroy() {

    }
}
