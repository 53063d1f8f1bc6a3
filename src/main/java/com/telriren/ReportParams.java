/*
 * Bare mutable holder; every field starts null until it is set.
 */
package com.telriren;

// What ReportUploader sends about the device and the app.
public final class ReportParams {
    public String deviceId;
    public String appId;
    public String packageName;
    public String model;
    public String osVersion;
    public String sdkVersion;
    public String channel;
}
