/*
 * Drag control of a Pintograph that sets its armAngle, in degrees, from the direction of the
 * finger. The angle is measured from a pivot on the owner's top edge that sits half the wheel
 * spacing to the right of its left edge. It is rounded to a whole degree on each move, and a tap
 * released within 180 of its down time puts it back to 90.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

class ArmSnapTouch
  extends IconTextButton
{
  final Pintograph owner;

  ArmSnapTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
    {
      // The pivot depends on spacing, so a change made with the wheel-distance control moves the
      // point this angle is measured from.
      this.owner.armAngle = ((float)GeometryUtils.angleBetweenDegrees(this.owner.getLeft() + this.owner.spacing / 2.0F, this.owner.getTop(), paramMotionEvent.getX(), paramMotionEvent.getY()));
      // Math.rint rounds to the nearest integer and sends halves to the even one: 44.5 becomes 44
      // and 45.5 becomes 46.
      this.owner.armAngle = ((float)Math.rint(this.owner.armAngle));
    }
    else
    {
      if (paramMotionEvent.getAction() != MotionEvent.ACTION_UP) {
        return 0;
      }
      // a short tap resets the angle
      if (paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime() < 180L) {
        this.owner.armAngle = 90.0F;
      }
    }
    this.owner.updateWidgetPositions();
    this.owner.updatePath();
    invalidate();
    getSceneView().showFormattedToast(R.string.pinto_arm, new Object[] { Float.valueOf(this.owner.armLength), Float.valueOf(this.owner.armAngle), Float.valueOf(this.owner.phase) });
    return 0;
  }
}
