/*
 * Hold-activated view menu. Holding it swaps in the open icon and adds entries for fullscreen,
 * sewing, stitch view and colour layer, plus layer and shape views when the hold value is over
 * 1000. Each view entry ends the hold and starts a view mode over parent5's scene. Finishing the
 * hold restores the closed icon. Listeners are told 1 when the menu opens and 2 when the hold
 * finishes.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;

public class ViewMenu
  extends HoldToggle
{
  /**
   * SceneHistory whose scene the view-mode entries pass to the modes they create.
   */
  final SceneHistory parent5;
  
  public ViewMenu(SceneHistory paramSceneHistory, SceneView paramSceneView, float paramFloat1, float paramFloat2)
  {
    super(paramSceneView, paramFloat1, paramFloat2, R.drawable.ic_viewclose);
    this.parent5 = paramSceneHistory;
  }
  
  @Override
  public void onHold(long paramLong)
  {
    updateState(R.drawable.ic_viewopen);
    FullscreenButton localFullscreenButton = new FullscreenButton(this, getView(), R.drawable.ic_fullscreen, R.string.widget_fullscreen, false);
    OpenImageButton localOpenImageButton = new OpenImageButton(this, getView(), R.drawable.ic_needlethread, R.string.widget_sew, false);
    StitchViewTouch localStitchViewTouch = new StitchViewTouch(this, getView(), R.drawable.ic_stitchview, R.string.view_stitch, false);
    addChild(localFullscreenButton);
    addChild(localOpenImageButton);
    addChild(localStitchViewTouch);
    // layer and shape views only after a long hold
    if (paramLong > 1000L)
    {
      addChild(new LayerViewTouch(this, getView(), R.drawable.ic_layerview, R.string.view_layer, false));
      addChild(new ShapeViewTouch(this, getView(), R.drawable.ic_shapeview, R.string.view_shape, false));
    }
    // Added after the optional entries, so it is the last child added on each hold.
    addChild(new ColorLayerTouch(this, getView(), R.drawable.ic_colorlayer, R.string.view_color, false));
    markTreeDirty();
    getView().notifyListeners(1);
  }
  
  @Override
  public void onHoldFinished(long paramLong)
  {
    updateState(R.drawable.ic_viewclose);
    markTreeDirty();
    getView().notifyListeners(2);
  }
}
