// Stand-in for the DouYin open SDK (sign-in service): a response from the DouYin app; errorCode 0 = success.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
