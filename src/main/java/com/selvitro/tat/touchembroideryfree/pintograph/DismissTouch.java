/*
 * Close button of a Pintograph: on touch down it removes the owner from its parent without passing
 * its path to the editor. It returns 1 for every action, not only for the down.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class DismissTouch
  extends IconTextButton
{
  final Pintograph owner;

  DismissTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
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
    this.owner.removeFromParent();
    invalidate();
    return 1;
  }
}
