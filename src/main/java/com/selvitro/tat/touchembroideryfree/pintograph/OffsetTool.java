/*
 * Handle that edits the epicycloid scene's offset: any touch selects mode 3, a drag sets the
 * offset from the finger's height, and a short tap clears it. Each change updates the handles and
 * rebuilds the path.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OffsetTool extends IconTextButton {
  EpicycloidScene owner;

  OffsetTool(EpicycloidScene scene, SceneView sv, int icon) {
    super(sv, icon);
    owner = scene;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    owner.mode = 3;
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // Measured from the point one loop radius below the origin: origin y 100, loop radius 20
        // and touch y 150 give offset 30.
        owner.offset = event.getY() - (owner.getOriginY() + owner.loopRadius);
        getSceneView().showFormattedToast(R.string.cycy_offset, owner.offset);
        owner.updateHandles();
        owner.rebuildPath();
        break;
      case MotionEvent.ACTION_UP:
        owner.extraLines = null;
        // a short tap resets the offset
        if ((event.getEventTime() - event.getDownTime()) >= 180)
          break;
        owner.offset = 0.;
        // The handle is placed at the touch's x and at y 0, the cleared offset.
        moveToExact(event.getX(), owner.offset);
        owner.updateHandles();
        owner.rebuildPath();
        break;
      default:
        // Down and other actions only set the mode and skip the redraw.
        return 0;
    }
    invalidate();
    return 0;
  }
}
