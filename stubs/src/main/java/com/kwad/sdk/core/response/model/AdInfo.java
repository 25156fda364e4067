package com.kwad.sdk.core.response.model;

/** Stand-in for the kwad SDK's ad details. */
public class AdInfo {
  public String extra;
}
