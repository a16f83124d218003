/*
 * Button of a Pintograph that, on touch down, calls randomize on the owner and rebuilds its path.
 * Unlike the drag controls, it neither repositions widgets nor shows a toast, and it returns 1 for
 * every action.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ResetTouch
  extends IconTextButton
{
  final Pintograph owner;

  ResetTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() != MotionEvent.ACTION_DOWN) {
      return 1;
    }
    this.owner.randomize();
    this.owner.updatePath();
    return 1;
  }
}
