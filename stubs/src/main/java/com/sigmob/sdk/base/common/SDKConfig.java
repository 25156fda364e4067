// Sigmob SDK (missing part, written from the sigmob request files' calls): the SDK's server addresses; the config server's comes from the setting sigmob.config.url, the rest from its answer.
package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.ssp.pb.SdkConfigResponse;

public class SDKConfig {
    private static final SDKConfig instance = new SDKConfig();
    private volatile SdkConfigResponse config;

    public static SDKConfig sharedInstance() {
        return instance;
    }

    public static String getConfigUrl() {
        return System.getProperty("sigmob.config.url", "https://adservice.sigmob.cn/sdkconfig");
    }

    public void update(SdkConfigResponse config) {
        this.config = config;
    }

    public String getStrategyUrl() {
        return config != null ? config.strategy_url : null;
    }

    public String getAdsUrl() {
        return config != null ? config.ads_url : null;
    }

    public String getLogUrl() {
        return config != null ? config.log_url : null;
    }
}
