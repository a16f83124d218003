/*
 * Toggles playback of the playback scene: a press ends the touch while the view is running, and
 * otherwise rewinds if needed and begins it.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ToggleFixedTool extends TouchButton {

  PlaybackScene scene;

  ToggleFixedTool(PlaybackScene scene, SceneView sv, int icon) {
    super(sv, icon);
    this.scene = scene;
  }

  @Override
  public void onPress(MotionEvent event) {
    if (getView().isRunning())
      scene.endTouch();
    else {
      // rewind when playback already reached the end in its direction
      if (scene.position >= scene.maxPosition && scene.speed > 0)
        scene.position = 0;
      else if (scene.position <= 0 && scene.speed < 0)
          scene.position = scene.maxPosition;
      scene.beginTouch();
    }
  }

}
