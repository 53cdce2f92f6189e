/*
 * Holds the app id given to the Builder. The private constructor leaves build() as the only way to
 * create a config, and the id cannot change afterwards.
 */
package com.zenvitec.buzzad.benefit;

/**
 * The app's settings for the SDK.
 */
public class BuzzAdBenefitConfig {
    private final String appId;

    private BuzzAdBenefitConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final String appId;

        public Builder(String appId) {
            this.appId = appId;
        }

        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(appId);
        }
    }
}
