package com.kwad.sdk.core.config;

/** Stand-in for the kwad SDK's runtime settings. */
public class SdkConfig {
  public static int getBatchReportThreshold() {
    return 20;
  }

  public static int getAppListConfig() {
    return 0;
  }
}
