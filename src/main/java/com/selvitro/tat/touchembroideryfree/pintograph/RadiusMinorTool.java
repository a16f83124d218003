/*
 * Handle that sets the loop radius: any touch selects mode 2, and a drag sets the loop radius,
 * rebuilds the path and shows the value.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RadiusMinorTool extends IconTextButton {
  EpicycloidScene owner;

  RadiusMinorTool(EpicycloidScene scene, SceneView sv, int icon) {
    super(sv, icon);
    owner = scene;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    owner.mode = 2;
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // Half the distance past the major radius: origin x 200, radius 150 and touch x 410 give
        // (410 - 350) / 2 = 30, so the finger sits one loop diameter beyond the major radius.
        owner.loopRadius = (event.getX() - (owner.getOriginX() + owner.radius)) / 2;
        owner.updateHandles();
        owner.rebuildPath();
        invalidate();
        getSceneView().showFormattedToast(R.string.cycy_rminor, owner.loopRadius);
    }
    return 0;
  }

}
