package com.kwad.sdk.core.scene;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the kwad SDK's registry of scenes, by position id. */
public class SceneManager {
  private static final SceneManager instance = new SceneManager();
  private final Map<Long, SceneImpl> scenes = new ConcurrentHashMap<>();

  public static SceneManager getInstance() {
    return instance;
  }

  public void addScene(SceneImpl scene) {
    scenes.put(scene.posId, scene);
  }
}
