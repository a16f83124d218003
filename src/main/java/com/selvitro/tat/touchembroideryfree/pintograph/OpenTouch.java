/*
 * Tool menu entry that, on touch down, asks the hosting TouchEmbroidery activity to show its hoop
 * selection and then ends the menu's hold. Every action returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OpenTouch
  extends IconTextButton
{
  final ToolMenu owner;

  OpenTouch(ToolMenu paramToolMenu, SceneView paramSceneView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    super(paramSceneView, paramInt1, paramInt2, paramInt3, paramInt4, paramBoolean);
    this.owner = paramToolMenu;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      Context localContext = getSceneView().getContext();
      // If the view's context is not that activity, nothing is shown, but the hold still ends.
      if ((localContext instanceof TouchEmbroidery)) {
        ((TouchEmbroidery)localContext).showHoopSelect();
      }
      this.owner.endHold(-1L);
      invalidate();
    }
    return 0;
  }
}
