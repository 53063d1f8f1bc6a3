// Stand-in for the DouYin minigame transfer SDK (sign-in and billing service): its init settings.
package com.bytedance.minigame.transfer.sdk.api.init.config;

public class InitConfig {
    public enum Orientation { PORTRAIT }

    private final String mAppId;
    private final String mClientKey;

    private InitConfig(Builder builder) {
        mAppId = builder.mAppId;
        mClientKey = builder.mClientKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public static class Builder {
        private final String mAppId;
        private final String mClientKey;

        public Builder(String appId, String clientKey, Orientation orientation) {
            mAppId = appId;
            mClientKey = clientKey;
        }

        public Builder addLoginScope(String scope) {
            return this;
        }

        public Builder setDebugMode(boolean debug) {
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
