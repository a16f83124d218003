package com.selvitro.tat.touchembroideryfree.scene;

/** Runnable to handle finishing an animation. */
class AnimationEndRunnable implements Runnable {
  final SceneView view;
  final Animation animation;

  AnimationEndRunnable(SceneView view, Animation animation) {
    this.view = view;
    this.animation = animation;
  }

  @Override
  public void run() {
    animation.onExit();
    // Invalidates after onExit, so changes made in onExit are included.
    view.invalidateDirty();
  }
}
