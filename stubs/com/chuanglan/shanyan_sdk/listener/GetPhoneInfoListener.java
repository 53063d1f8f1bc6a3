// Stand-in for the ShanYan one-key login SDK (sign-in service): number pre-check result, 1022 = OK.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
