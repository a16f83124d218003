package com.selvitro.tat.touchembroideryfree.scene;

/** Listener for changes to a SceneView's scene. */
public interface SceneChangeListener {

  /** Called when the scene changes. */
  public void onSceneChanged();
}
