/*
 * Static values shared across the SDK: two switches filled from the manifest and three fixed pay
 * platform names.
 */
package com.galrodex.dodsdk.util;

/**
 * WeChat app id and close-button switch from the manifest, and the pay platform names.
 */
public class Constants {
    public static String WX_APP_ID = "";
    public static boolean Hidden_Close_Btn;

    public static final String PLATFORM_WX = "wx";
    public static final String PLATFORM_ALIPAY = "alipay";
    public static final String PLATFORM_WX_H5 = "wx_h5";
}
