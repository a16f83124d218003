/*
 * Handle that sets the major radius: any touch selects mode 1, and a drag sets the radius,
 * rebuilds the path and shows the value.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RadiusMajorTool extends IconTextButton {
  EpicycloidScene owner;

  RadiusMajorTool(EpicycloidScene scene, SceneView sv, float x, float y, int icon) {
    super(sv, x, y, icon);
    owner = scene;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    owner.mode = 1;
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // The radius is the horizontal distance from the origin to the finger: origin x 200 and
        // touch x 350 give 150, and a touch left of the origin gives a negative radius.
        owner.radius = event.getX() - owner.getOriginX();
        owner.updateHandles();
        owner.rebuildPath();
        invalidate();
        getSceneView().showFormattedToast(R.string.cycy_rmajor, owner.radius);
    }
    return 0;
  }

}
