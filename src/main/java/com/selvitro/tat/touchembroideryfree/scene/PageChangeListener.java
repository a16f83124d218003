package com.selvitro.tat.touchembroideryfree.scene;

/** Listener for page changes of a SceneView. */
public interface PageChangeListener {

  /** Called when the scene's active page number changes. */
  public void onPageChanged(int pageNumber);
}
