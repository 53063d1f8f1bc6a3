// Stand-in for the dmlt ad-attribution tracking SDK (tracking service): records each purchase it is
// asked about and answers on the main looper that it is to be reported, with that amount.
package com.dmlt.tracking.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static DodAdReportCallback sCallback;

    public static void setAdReportCallback(DodAdReportCallback callback) {
        sCallback = callback;
    }

    public static void isAdReportOdds(int amount) {
        events.add("odds " + amount);
        final DodAdReportCallback callback = sCallback;
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onReportSuccess("{\"data\":true,\"amount\":" + amount + "}"));
    }
}
