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
    animation.onEnd();
    // Invalidates after onEnd, so changes made in onEnd are included.
    view.invalidateDirty();
  }
}
