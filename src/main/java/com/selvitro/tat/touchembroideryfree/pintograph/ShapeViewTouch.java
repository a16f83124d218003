/*
 * View menu entry that, on touch down, ends the menu's hold, then builds a GridMode over this view
 * and the SceneHistory's scene and calls recenter on it. The mode is not kept, and every action
 * returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.path2.GridMode;

class ShapeViewTouch
  extends IconTextButton
{
  final ViewMenu owner;

  ShapeViewTouch(ViewMenu paramViewMenu, SceneView paramSceneView, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    super(paramSceneView, paramInt1, paramInt2, paramBoolean);
    this.owner = paramViewMenu;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.owner.endHold(-1L);
      new GridMode(getView(), this.owner.parent5.scene).recenter();
      invalidate();
    }
    return 0;
  }
}
