/*
 * Tool menu entry that, on touch down, creates a FractalItem for the menu's scene, adds it through
 * addTool at index 0 and then ends the menu's hold with -1. Any other action is ignored, and every
 * call returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.fractal.FractalItem;

class PenTouch
  extends IconTextButton
{
  final ToolMenu owner;

  PenTouch(ToolMenu paramToolMenu, SceneView paramSceneView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    super(paramSceneView, paramInt1, paramInt2, paramInt3, paramInt4, paramBoolean);
    this.owner = paramToolMenu;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      FractalItem localFractalItem = FractalItem.create(this.owner.scene.scene);
      this.owner.scene.addTool(localFractalItem, 0);
      this.owner.endHold(-1L);
      invalidate();
    }
    return 0;
  }
}
