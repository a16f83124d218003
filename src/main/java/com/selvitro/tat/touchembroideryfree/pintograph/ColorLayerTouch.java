/*
 * View menu entry that, on touch down, first ends the menu's hold and then builds a
 * ThreadImportMode over this view and the SceneHistory's scene and calls recenter on it. The mode
 * object is not kept here, and every action returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.path2.ThreadImportMode;

class ColorLayerTouch
  extends IconTextButton
{
  final ViewMenu owner;

  ColorLayerTouch(ViewMenu paramViewMenu, SceneView paramSceneView, int paramInt1, int paramInt2, boolean paramBoolean)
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
      new ThreadImportMode(getView(), this.owner.parent5.scene).recenter();
      invalidate();
    }
    return 0;
  }
}
