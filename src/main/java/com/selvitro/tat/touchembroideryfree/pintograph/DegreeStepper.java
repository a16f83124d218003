/*
 * Rotary control that changes a Pintograph's angleStep, keeps it at 1 or more, refreshes the
 * owner's widgets and path, and shows the new value in a toast.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;

class DegreeStepper
  extends RotaryControl
{
  final Pintograph owner;

  DegreeStepper(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public void onRotate(double paramDouble)
  {
    // Rotation is scaled down by 36, so a turn of 72 adds 2 and a turn of -18 takes 0.5 away; any
    // result of 1 or less is set to 1.
    this.owner.angleStep = ((float)(this.owner.angleStep + paramDouble / 36.0D));
    if (this.owner.angleStep <= 1.0F) {
      this.owner.angleStep = 1.0F;
    }
    this.owner.updateWidgetPositions();
    this.owner.updatePath();
    invalidate();
    getSceneView().showFormattedToast(R.string.pinto_degreestep, new Object[] { Float.valueOf(this.owner.angleStep) });
  }
}
