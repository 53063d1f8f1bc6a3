// Stand-in for the DouYin minigame transfer SDK (sign-in and billing service): start result.
package com.bytedance.minigame.transfer.sdk.api.init.callback;

public interface IStartCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
