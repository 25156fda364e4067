package com.kwad.sdk.core.scene;

import com.kwad.sdk.protocol.model.AdScene;

/** Stand-in for the kwad SDK's scene. */
public class SceneImpl extends AdScene {
  public SceneImpl(long posId) {
    super(posId);
  }
}
