// Stand-in for the dmlt ad-attribution tracking SDK (tracking service): the reply to a report question.
package com.dmlt.tracking.sdk;

public interface DodAdReportCallback {
    void onReportSuccess(String result);

    void onReportFailure(String errMsg);
}
