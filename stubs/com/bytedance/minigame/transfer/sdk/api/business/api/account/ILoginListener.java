// Stand-in for the DouYin minigame transfer SDK (sign-in service): login result.
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface ILoginListener {
    void onSuccess(IMinigameUserInfo userInfo);

    void onFail(int code, String msg);
}
