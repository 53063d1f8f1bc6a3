/*
 * Plain mutable options for one init. Strings start empty, numbers and flags start at 0 or false,
 * and retryCount starts at 1500.
 */
package com.telriren;

/**
 * The options of one init, parsed by SecurityBootstrap.doReport.
 */
public final class ReportConfig {
    /**
     * Because every string starts as empty text, readers need no null check unless a caller sets a
     * field to null.
     */
    public String appKey = "";
    public String partner = "";
    public String country = "";
    public String customUrl = "";
    public String userId = "";
    public String deviceId = "";
    public String channel = "";
    public String version = "";
    public String extra = "";
    public String prefix = "";
    public String prefixAlt = "";
    public String endpoint = "";
    public String endpointAlt = "";
    // The partner and the app key under the names the collectors and the cache read
    public String appId = "";
    public String key = "";
    /**
     * mode is one part of ReportSetup.cacheKey, so configs that differ only in mode get separate
     * environments.
     */
    public int mode;
    public int collectLevel;
    public int timeoutMs;
    public int maxBytes;
    public int retryCount = 1500;
    public int flags;
    // Bits of flags that no reader names; the collectors may read them directly
    public boolean flagCollect;
    public boolean flagBt;
    public boolean flagLocation;
    public boolean flagSensor;
    public boolean flagSms;
    public boolean flagApp;
    public boolean flagProc;
    public boolean flagRoot;
    public boolean flagHook;
    public boolean flagB;
    public boolean debuggable;
    public boolean nativeInfoEnabled;
    public boolean networkStateEnabled;
    public boolean telephonyEnabled;
    public boolean wifiEnabled;
    public boolean proxyEnabled;
    public boolean hostEnabled;
    public boolean accessibilityEnabled;
    public boolean emulatorCheckEnabled;
    public boolean scanEnabled;
    public boolean recorderEnabled;
    public boolean reportEnabled;
    public boolean useProxy;
    public boolean customSsl;

    public static String decode(String s, int key) {
        return StringDecoder.decode(s, key);
    }

    /**
     * isDebug and isEnabled only read their fields, so setting debuggable or reportEnabled
     * directly changes what these return.
     */
    public boolean isDebug() {
        return debuggable;
    }

    public boolean isEnabled() {
        return reportEnabled;
    }

    // The profile-server addresses per mode and country are not part of this code: the base is
    // empty, as for an unknown country, and the custom URL overrides them.
    public static String endpointPath(int mode) {
        return "";
    }

    /**
     * Neither mode nor country is read, so every combination gives the same empty result.
     */
    public static String primaryEndpoint(int mode, String country) {
        return "";
    }

    public static String backupEndpoint(int mode, String country) {
        return "";
    }
}
