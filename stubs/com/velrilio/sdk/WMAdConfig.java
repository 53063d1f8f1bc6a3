// Stand-in for the WindMill ad mediation SDK's (ad service) start-up options; the game sets none.
package com.velrilio.sdk;

public class WMAdConfig {

    public static class Builder {
        public WMAdConfig build() {
            return new WMAdConfig();
        }
    }
}
