// Stand-in for the ShanYan one-key login SDK (sign-in service): auth page open result, 1000 = opened.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
