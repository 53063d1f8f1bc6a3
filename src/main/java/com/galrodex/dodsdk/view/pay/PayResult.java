/*
 * Copies two entries of the result map at construction; a key missing from the map leaves its
 * field null.
 */
package com.galrodex.dodsdk.view.pay;

import java.util.Map;

/**
 * Reads the result map that Alipay's payV2 returns.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
