/*
 * Rotary control that turns accumulated rotation into whole-number changes of a Pintograph's
 * turns, keeps turns at least 1, refreshes the owner's widgets and path, and shows the count in a
 * toast.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;

class RotationStepper
  extends RotaryControl
{
  final Pintograph owner;
  double remainder = 0.0D;
  
  RotationStepper(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public void onRotate(double paramDouble)
  {
    // one turn per 10 units of rotation, the rest carries over
    double d1 = paramDouble + this.remainder;
    // For example, 25 with nothing carried gives 2 turns and carries 5. The int cast truncates
    // toward zero, so -7 gives 0 turns and carries -7.
    int i = (int)(d1 / 10.0D);
    this.remainder = (d1 - i * 10);
    this.owner.turns = (i + this.owner.turns);
    if (this.owner.turns <= 0.0F) {
      this.owner.turns = 1.0F;
    }
    this.owner.updateWidgetPositions();
    this.owner.updatePath();
    getSceneView().showFormattedToast(R.string.pinto_rotations, new Object[] { Float.valueOf(this.owner.turns) });
  }
}
