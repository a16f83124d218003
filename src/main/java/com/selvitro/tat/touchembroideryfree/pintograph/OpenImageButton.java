/*
 * View-menu item that, on touch-down, ends the menu's hold, creates a PlaybackScene over the
 * owner's scene, calls its recenter, and then redraws. Other touch actions do nothing, and every
 * touch returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OpenImageButton extends IconTextButton {
    final ViewMenu owner;

    OpenImageButton(ViewMenu owner, SceneView sceneView, int icon, int title, boolean showText) {
        super(sceneView, icon, title, showText);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent e) {
        int action = e.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            owner.endHold(-1);

            PlaybackScene playback = new PlaybackScene(getView(), owner.parent5.scene);

            playback.recenter();

            invalidate();
        }

        return 0;
    }
}
