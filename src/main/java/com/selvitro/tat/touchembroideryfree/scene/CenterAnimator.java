/*
 * Moves a SceneView's drawn center toward a target point over repeated onDestroy calls. Each call
 * blends the current center with the target and marks the view dirty. setTarget locks on the view
 * and restarts the countdown.
 */
package com.selvitro.tat.touchembroideryfree.scene;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

/** An animator that moves the drawn center of a SceneView to the indicated point. */
public class CenterAnimator implements Animation {

  private int stepsLeft = 6;
  private double targetX = 0;
  private double targetY = 0;
  private final SceneView view;

  public CenterAnimator(SceneView view) {
    this.view = view;
  }

  /** Sets a new target for this animator. */
  public CenterAnimator setTarget(double x, double y) {
    synchronized (view) {
      stepsLeft = 6;
      targetX = x;
      targetY = y;
    }
    return this;
  }

  @Override
  public void onUpdate() {}

  @Override
  public void onPause() {}

  @Override
  public void onEnter() {}

  @Override
  public void onExit() {}

  @Override
  public void onDestroy() {
    // After seven blending calls (stepsLeft 6 down to 0), it passes itself to scheduleTask instead
    // of moving the center.
    if (stepsLeft < 0) {
      view.scheduleTask(this);
      return;
    }
    double x = view.getViewCenterInSceneX();
    double y = view.getViewCenterInSceneY();
    // The blend weight is 6/7.5 = 0.8 on the first call and drops to 0 once stepsLeft reaches 0.
    double w = stepsLeft / (stepsLeft + 1.5);
    x = GeometryUtils.lerp(targetX, x, w);
    y = GeometryUtils.lerp(targetY, y, w);
    view.recenterScene((float) x, (float) y);
    view.markAllDirty();
    stepsLeft--;
  }
}
