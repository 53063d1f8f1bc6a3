// Stand-in for the Alipay SDK (billing service): payV2 answers cancelled ("6001") unless a test's own call set it to paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean sPaid;
    // The last order string payV2 was given (read by tests).
    public static String lastOrderInfo;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    // Keys resultStatus, result, memo: 9000 paid, 6001 cancelled, 4000 no order to pay.
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once from sPaid with no checkout screen, while the real payV2 opens Alipay's
        // checkout and blocks until the user finishes.
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "order info is empty");
        } else if (sPaid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "paid");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "user cancelled");
        }
        return result;
    }
}
