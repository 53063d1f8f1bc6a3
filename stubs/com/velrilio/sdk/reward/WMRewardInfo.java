// Stand-in for the WindMill ad mediation SDK's (ad service) reward details.
package com.velrilio.sdk.reward;

public class WMRewardInfo {
    private final boolean isReward;
    private final String thirdTransId;

    public WMRewardInfo(boolean isReward, String thirdTransId) {
        this.isReward = isReward;
        this.thirdTransId = thirdTransId;
    }

    public boolean isReward() {
        return isReward;
    }

    public String getThird_trans_id() {
        return thirdTransId;
    }
}
