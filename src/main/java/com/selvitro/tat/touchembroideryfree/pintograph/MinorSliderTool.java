/*
 * Slider that sets the playback scene's speed from the moved handle and derives the step from it;
 * drag start and release do nothing.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class MinorSliderTool extends MultiSlider {
  PlaybackScene scene;

  MinorSliderTool(PlaybackScene scene, SceneView p, double minVal, double maxVal,
                 double vertOffset, double scale) {
    super(p, minVal, maxVal, vertOffset, scale);
    this.scene = scene;
  }

  @Override
  public void onValueChanged(double[] px, int i) {
    scene.speed = px[i];
    // Cubing keeps the sign and gives fine control near zero: speed 0.5 gives step 0.125, speed -2
    // gives step -8.
    scene.step = scene.speed*scene.speed*scene.speed;
    invalidate();
  }

  @Override
  public void onDragStart(double[] px) {}

  @Override
  public void onRelease(double[] px, boolean isNormalized) {}
}
