// Stand-in for the DouYin minigame transfer SDK (billing service): an order to pay.
package com.bytedance.minigame.transfer.sdk.api.business.api.payment;

public class OrderInfo {
    private final String mCpOrderNo;
    private final int mAmount;

    private OrderInfo(GoodPurchaseBuilder builder) {
        mCpOrderNo = builder.mCpOrderNo;
        mAmount = builder.mAmount;
    }

    public String getCpOrderNo() {
        return mCpOrderNo;
    }

    // In cents.
    public int getAmount() {
        return mAmount;
    }

    public static class GoodPurchaseBuilder {
        private String mCpOrderNo;
        private int mAmount;

        public GoodPurchaseBuilder setCpOrderNo(String cpOrderNo) {
            mCpOrderNo = cpOrderNo;
            return this;
        }

        public GoodPurchaseBuilder setAmount(int amount) {
            mAmount = amount;
            return this;
        }

        public GoodPurchaseBuilder setGoodName(String goodName) {
            return this;
        }

        public GoodPurchaseBuilder setSign(String sign) {
            return this;
        }

        public GoodPurchaseBuilder setZoneId(String zoneId) {
            return this;
        }

        public GoodPurchaseBuilder setExtraInfo(String extraInfo) {
            return this;
        }

        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
