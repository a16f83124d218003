/*
 * Drag control that sets a Pintograph's spacing to the finger's horizontal offset from the owner's
 * left edge, then refreshes the owner's widgets and path. The spacing toast is shown for every
 * action, including down and up.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class WheelDistanceTouch
  extends IconTextButton
{
  final Pintograph owner;

  WheelDistanceTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
    {
      // A left edge of 100 and a finger at 160 give 60; a finger to the left of the edge gives a
      // negative spacing.
      this.owner.spacing = (paramMotionEvent.getX() - this.owner.getLeft());
      this.owner.updateWidgetPositions();
      this.owner.updatePath();
      invalidate();
    }
    getSceneView().showFormattedToast(R.string.pinto_wheeldistance, new Object[] { Float.valueOf(this.owner.spacing) });
    return 0;
  }
}
