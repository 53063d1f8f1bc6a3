// Stand-in for the ShanYan one-key login SDK (sign-in service): login result, 1000 = token JSON, 1011 = back.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
