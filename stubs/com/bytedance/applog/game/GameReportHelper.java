// Stand-in for ByteDance's AppLog game events (tracking service): recorded in AppLog.events.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    /**
     * Records the amount and success flag only, ignoring the rest.
     */
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.events.add("purchase " + currencyAmount + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.events.add("register " + method + " " + isSuccess);
    }
}
