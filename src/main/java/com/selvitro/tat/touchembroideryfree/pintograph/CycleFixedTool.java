/*
 * A button that steps the playback scene's shared touchState through three values on each press
 * and shows the new value by its icon and fill colour.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Color;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class CycleFixedTool extends TouchButton {

  PlaybackScene scene;

  CycleFixedTool(PlaybackScene scene, SceneView sv, int icon) {
    super(sv, icon);
    this.scene = scene;
  }

  @Override
  public void onPress(MotionEvent event) {
    scene.touchState++;
    // The modulo keeps the counter in 0..2, so a press while at 2 wraps back to 0.
    scene.touchState = scene.touchState % 3;
    // States 1 and 2 share the fixed icon and differ only by white versus gray fill, while state 0
    // uses the not-fixed icon.
    switch (scene.touchState) {
      case 0:
        setIconResource(R.drawable.ic_location_not_fixed);
        setFillColor(Color.WHITE);
        break;
      case 1:
        setIconResource(R.drawable.ic_location_fixed);
        setFillColor(Color.WHITE);
        break;
      case 2:
        setIconResource(R.drawable.ic_location_fixed);
        setFillColor(Color.GRAY);
        break;
    }
  }
}
