package com.selvitro.tat.touchembroideryfree.scene;

import android.view.MotionEvent;

/** Handler that routes touch events directly to the view. */
class ViewTouchHandler extends SceneNode {
  final SceneView view;

  ViewTouchHandler(SceneView view, SceneView sceneView, boolean inner) {
    super(sceneView, inner);
    this.view = view;
  }

  @Override
  public int getKind() {
    return 0;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    // The view's handleGesture result is returned, and this node is invalidated after every touch.
    int result = view.handleGesture(event);
    invalidate();
    return result;
  }
}
