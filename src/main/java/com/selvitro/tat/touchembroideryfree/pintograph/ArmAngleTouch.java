/*
 * Drag control of a Pintograph that sets its armLength from the touch. While the finger moves, the
 * value is the vertical distance between the finger and the owner's top edge. A tap released
 * within 180 of its down time resets the value to 0. After either change the owner repositions its
 * widgets and rebuilds its path, and a toast shows armLength, armAngle and phase.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

class ArmAngleTouch
  extends IconTextButton
{
  final Pintograph owner;

  ArmAngleTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
      // Both points share the touch x, so this is the absolute value of y minus top: a finger at y
      // 340 over a top of 300 gives 40, and the result is never negative.
      this.owner.armLength = ((float)GeometryUtils.distance(paramMotionEvent.getX(), paramMotionEvent.getY(), paramMotionEvent.getX(), this.owner.getTop()));
    } else {
      // ACTION_DOWN and any other action stop here, with no update, redraw or toast.
      if (paramMotionEvent.getAction() != MotionEvent.ACTION_UP) {
        return 0;
      }
      // a short tap resets the value
      if (paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime() < 180L) {
        this.owner.armLength = 0.0F;
      }
    }
    this.owner.updateWidgetPositions();
    this.owner.updatePath();
    invalidate();
    getSceneView().showFormattedToast(R.string.pinto_arm, new Object[] { Float.valueOf(this.owner.armLength), Float.valueOf(this.owner.armAngle), Float.valueOf(this.owner.phase) });
    return 0;
  }
}
