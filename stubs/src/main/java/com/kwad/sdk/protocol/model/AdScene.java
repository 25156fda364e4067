package com.kwad.sdk.protocol.model;

/** Stand-in for the kwad SDK's ad scene: the position an ad is asked for. */
public class AdScene {
  public long posId;

  public AdScene(long posId) {
    this.posId = posId;
  }
}
