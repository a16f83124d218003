/*
 * Button that lowers the playback scene's speed by 0.1 on each press.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class MinorStepTool extends TouchButton {

  PlaybackScene scene;

  MinorStepTool(PlaybackScene scene, SceneView sv, int icon) {
    super(sv, icon);
    this.scene = scene;
  }

  @Override
  public void onPress(MotionEvent event) {
    // The compound assignment stores the lowered speed first and passes that new value to handle
    // 0, so the slider's first handle shows the stored speed.
    scene.speedHandle.setValue(0, scene.speed -= 0.1);
  }

}
