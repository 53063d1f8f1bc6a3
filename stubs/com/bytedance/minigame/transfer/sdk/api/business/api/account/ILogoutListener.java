// Stand-in for the DouYin minigame transfer SDK (sign-in service): logout result.
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface ILogoutListener {
    void onSuccess(String scene);

    void onFail(int code, String msg);
}
