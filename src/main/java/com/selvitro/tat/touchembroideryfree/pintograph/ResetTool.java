/*
 * Button whose press takes its epicycloid scene out of the scene tree and requests a redraw.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ResetTool extends IconTextButton {
  EpicycloidScene owner;

  ResetTool(EpicycloidScene scene, SceneView sv, int icon) {
    super(sv, icon);
    owner = scene;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Nothing else is reset here; the owner is only detached from its parent.
        owner.removeFromParent();
        invalidate();
        // The removal happens only on press. Press returns 1, any other action returns 2.
        return 1;
    }
    return 2;
  }

}
