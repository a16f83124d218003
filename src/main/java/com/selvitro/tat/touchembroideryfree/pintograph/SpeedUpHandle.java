/*
 * A button that raises playback speed by 0.1 per press by setting the speed slider's value.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class SpeedUpHandle extends TouchButton {
    final PlaybackScene owner;

    SpeedUpHandle(PlaybackScene playbackScene, SceneView sceneView, int i) {
        super(sceneView, i);
        owner = playbackScene;
    }

    @Override
    public void onPress(MotionEvent motionevent) {
        // The slider is set, not owner.speed itself; from speed 1.0, a press sets the slider to
        // 1.1.
        owner.speedHandle.setValue(0, owner.speed + 0.10000000000000001D);
    }
}
