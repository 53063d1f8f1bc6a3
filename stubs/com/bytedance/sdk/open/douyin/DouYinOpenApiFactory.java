// Stand-in for the DouYin open SDK (sign-in service): keeps the client key and hands out the API.
package com.bytedance.sdk.open.douyin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig sConfig;

    public static boolean init(DouYinOpenConfig config) {
        if (config == null || TextUtils.isEmpty(config.clientKey)) {
            return false;
        }
        sConfig = config;
        return true;
    }

    public static DouYinOpenApi create(Context context) {
        return new DouYinOpenApi(context, sConfig == null ? null : sConfig.clientKey);
    }
}
