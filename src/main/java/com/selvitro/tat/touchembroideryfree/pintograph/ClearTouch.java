package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

/**
 * On ACTION_DOWN, moves the Pintograph's path into tools and closes it. Every action returns 1.
 */
class ClearTouch
  extends IconTextButton
{
  final Pintograph owner;

  ClearTouch(Pintograph paramPintograph, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramPintograph;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() != 0) {
      return 1;
    }
    // hand the generated path over, then close the tool
    this.owner.tools.beginEdit();
    this.owner.tools.add(this.owner.path);
    this.owner.tools.refresh();
    this.owner.tools.endEdit();
    // path is cleared only after tools has taken it and the edit has ended, and before dismiss.
    this.owner.path = null;
    this.owner.dismiss();
    invalidate();
    return 1;
  }
}
