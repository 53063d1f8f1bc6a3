// Stand-in for the DouYin minigame transfer SDK (billing service): payment result callback.
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public interface IPayCallback {
    void onResult(PayResult result);
}
