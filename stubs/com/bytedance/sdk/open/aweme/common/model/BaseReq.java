// Stand-in for the DouYin open SDK (sign-in service): a request to the DouYin app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
