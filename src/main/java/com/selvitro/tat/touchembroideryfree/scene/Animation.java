package com.selvitro.tat.touchembroideryfree.scene;

/** Interface for objects driving animation. */
public interface Animation {
  /** Called when the animation is queued (SceneView.addTask, under the view's lock). */
  public void onUpdate();

  /** Called when the runner begins the animation. */
  public void onPause();

  /** Called each step of the animation. */
  public void onDestroy();

  /** Called when the runner drops the animation. */
  public void onEnter();

  /** Called on end of animation, on the UI thread. */
  public void onExit();
}
