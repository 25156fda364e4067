package com.kwad.sdk;

/** Stand-in for the Kuaishou ad SDK's start settings. */
public class SdkConfig {
  String appId;

  public static class Builder {
    private final SdkConfig config = new SdkConfig();

    public Builder appId(String appId) {
      config.appId = appId;
      return this;
    }

    public Builder showNotification(boolean show) {
      return this;
    }

    public SdkConfig build() {
      return config;
    }
  }
}
