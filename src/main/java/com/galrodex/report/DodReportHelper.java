/*
 * Gives the game one shared entry point to the attribution reporter. getInstance creates the
 * helper on its first call, and every method forwards to one DodReportImpl.
 */
package com.galrodex.report;

import android.app.Activity;

import com.galrodex.report.impl.DodReportImpl;

/**
 * Lazily created singleton, like DodADHelper. The reporter exists from the start, so InitGDT may
 * come before Init.
 */
public class DodReportHelper {

    private static DodReportHelper _instance;
    /**
     * Created with the helper and never replaced, so every call reaches the same reporter.
     */
    private final IDodReport mDodReport = new DodReportImpl();

    public static DodReportHelper getInstance() {
        if (_instance == null) {
            _instance = new DodReportHelper();
        }
        return _instance;
    }

    public void Init(Activity act) {
        mDodReport.Init(act);
    }

    public void InitGDT(Activity act) {
        mDodReport.InitGDT(act);
    }

    public void onResume(Activity act) {
        mDodReport.onResume(act);
    }

    public void onPause(Activity act) {
        mDodReport.onPause(act);
    }

    public void ReportEvents(ReportType type, String param) {
        mDodReport.ReportEvents(type, param);
    }
}
