package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

/**
 * On ACTION_DOWN, moves the Pintograph's path into the design and closes it. Every action returns 1.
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
    if (paramMotionEvent.getAction() != MotionEvent.ACTION_DOWN) {
      return 1;
    }
    // hand the generated path over, then close the tool
    this.owner.editor.selectAll();
    this.owner.editor.addStitchNode(this.owner.path);
    this.owner.editor.deselectAll();
    // path is cleared only after the editor has taken it and the edit has ended, and before the
    // removal.
    this.owner.path = null;
    this.owner.removeFromParent();
    invalidate();
    return 1;
  }
}
