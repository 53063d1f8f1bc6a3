// Stand-in for the DouYin minigame transfer SDK (billing service): a payment result, code 0 = paid.
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public class PayResult {
    private final int mCode;
    private final String mMessage;

    public PayResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
