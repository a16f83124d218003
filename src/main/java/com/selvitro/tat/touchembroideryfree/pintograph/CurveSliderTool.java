/*
 * Couples a slider to a playback scene: whenever a handle moves, its value becomes the scene's
 * playback position, the scene's stitches are refreshed and the slider is redrawn. Drag start and
 * release do nothing.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class CurveSliderTool extends MultiSlider {
  PlaybackScene scene;

  CurveSliderTool(PlaybackScene scene, SceneView p, double minVal, double maxVal,
                 double vertOffset, double scale) {
    super(p, minVal, maxVal, vertOffset, scale);
    this.scene = scene;
  }

  @Override
  public void onValueChanged(double[] px, int i) {
    // Only the handle that changed, index i, is read.
    scene.position = px[i];
    scene.refreshStitches();
    invalidate();
  }

  @Override
  public void onDragStart(double[] px) {}

  @Override
  public void onRelease(double[] px, boolean isNormalized) {}
}
