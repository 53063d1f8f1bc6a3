/*
 * Holds the host's partner, app key and custom URL through setters, plus a country taken from the
 * default locale when the option is created.
 */
package com.telriren.mobrisk;

import java.util.Locale;

public final class TDRiskOption {
    private String partner;
    private String appKey;
    private String customUrl;
    // The region the service is asked for: the device's country
    private final String country = Locale.getDefault().getCountry();
    // Unset: the behaviour module keeps its own timeout
    private Integer behaviorHttpTimeOut;

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getPartner() {
        return partner;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getCountry() {
        return country;
    }

    public Integer getBehaviorHttpTimeOut() {
        return behaviorHttpTimeOut;
    }
}
