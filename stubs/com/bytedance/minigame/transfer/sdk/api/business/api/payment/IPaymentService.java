// Stand-in for the DouYin minigame transfer SDK (billing service): the payment service.
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

import android.app.Activity;

public interface IPaymentService {
    void pay(Activity activity, OrderInfo orderInfo, IPayCallback callback);
}
