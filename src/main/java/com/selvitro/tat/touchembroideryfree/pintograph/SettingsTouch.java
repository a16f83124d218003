/*
 * Tool menu press handler for the node named ImW. If no such node exists, it asks the
 * TouchEmbroidery activity to pick an image. If the node is an ImageWidget, it recenters it, and a
 * node of any other type is left alone. In every case the menu's hold ends afterwards.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class SettingsTouch
  extends TouchButton
{
  final ToolMenu owner;

  SettingsTouch(ToolMenu paramToolMenu, SceneView paramSceneView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    super(paramSceneView, paramInt1, paramInt2, paramInt3, paramInt4, paramBoolean);
    this.owner = paramToolMenu;
  }
  
  @Override
  public void onPress(MotionEvent paramMotionEvent)
  {
    SceneNode localSceneNode = this.owner.scene.findByName("ImW");
    if (localSceneNode == null)
    {
      // no image yet: let the activity pick one
      Context localContext = getSceneView().getContext();
      if ((localContext instanceof TouchEmbroidery)) {
        ((TouchEmbroidery)localContext).pickImage();
      }
    }
    else if ((localSceneNode instanceof ImageWidget))
    {
      ((ImageWidget)localSceneNode).recenter();
    }
    this.owner.endHold(-1L);
    invalidate();
  }
}
