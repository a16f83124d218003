/*
 * Drag control of a Pintograph that sets its phase as a ratio. While the finger moves, the
 * vertical distance from the finger to the owner's top edge is divided by the current armLength. A
 * tap released within 180 of its down time resets phase to 0. Each accepted change repositions the
 * owner's widgets, rebuilds the path and shows the same three-value arm toast as the other arm
 * controls.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

class ArmLengthTouch
  extends IconTextButton
{
  final Pintograph owner;

  ArmLengthTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
    {
      float f = (float)GeometryUtils.distance(paramMotionEvent.getX(), paramMotionEvent.getY(), paramMotionEvent.getX(), this.owner.getTop());
      // For example, a finger 50 below the top with armLength 25 gives phase 2; with armLength 0
      // the divisor becomes 1, so phase is 50.
      Pintograph localPintograph2 = this.owner;
      // a zero arm length is treated as 1
      localPintograph2.phase = (f / (localPintograph2.armLength == 0.0F ? 1.0F : this.owner.armLength));
    }
    else
    {
      // Only ACTION_UP gets past this point; other actions return 0 without recomputing anything.
      if (paramMotionEvent.getAction() != MotionEvent.ACTION_UP) {
        return 0;
      }
      if (paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime() < 180L)
      {
        Pintograph localPintograph1 = this.owner;
        float f1 = 0.0F;
        localPintograph1.phase = f1;
      }
    }
    this.owner.updateWidgetPositions();
    this.owner.updatePath();
    invalidate();
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = Float.valueOf(this.owner.armLength);
    arrayOfObject[1] = Float.valueOf(this.owner.armAngle);
    arrayOfObject[2] = Float.valueOf(this.owner.phase);
    getSceneView().showFormattedToast(R.string.pinto_arm, arrayOfObject);
    return 0;
  }
}
