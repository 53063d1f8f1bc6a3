// Stand-in for the DouYin minigame transfer SDK (sign-in service): the signed-in user's login code and age flag.
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface IMinigameUserInfo {
    String getCode();

    boolean isAdult();
}
