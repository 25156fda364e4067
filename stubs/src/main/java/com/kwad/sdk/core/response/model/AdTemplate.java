package com.kwad.sdk.core.response.model;

/** Stand-in for the kwad SDK's loaded ad: its identity, carried into its reports. */
public class AdTemplate {
  public long posId;
  public String requestId;
  public boolean mPvReported;

  public AdTemplate(long posId, String requestId) {
    this.posId = posId;
    this.requestId = requestId;
  }
}
