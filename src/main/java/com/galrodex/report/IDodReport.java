/*
 * Contract for a reporter: it initializes with an activity, follows resume and pause, and reports
 * typed events with a text parameter.
 */
package com.galrodex.report;

import android.app.Activity;

/**
 * An attribution reporter (GDT, AppLog, dmlt) driven by DodReportHelper.
 */
public interface IDodReport {
    void Init(Activity act);

    void InitGDT(Activity act);

    void onResume(Activity act);

    void ReportEvents(ReportType mType, String strParam);

    void onPause(Activity act);

    void onDestroy();
}
