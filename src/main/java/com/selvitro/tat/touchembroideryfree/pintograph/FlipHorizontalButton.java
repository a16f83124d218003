/*
 * Image-toolbar button that mirrors the scene matrix left to right about the view's centre on each
 * touch-down. Two presses restore the original, and every touch returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class FlipHorizontalButton extends IconTextButton {
    final ImageWidget owner;

    FlipHorizontalButton(ImageWidget owner, SceneView sceneView, int icon) {
        super(sceneView, icon);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent e) {
        int action = e.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // With no scene matrix there is nothing to mirror, so the touch does nothing. For a
            // 1080-wide view the pivot x is 540.
            if (getView().getSceneMatrix() != null) {
                getView().getSceneMatrix().postScale(-1f, 1f, getView().getWidth() / 2f, getView().getHeight() / 2f);
            }
        }

        return 0;
    }
}
