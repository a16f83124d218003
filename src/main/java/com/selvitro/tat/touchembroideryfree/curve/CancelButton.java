/*
 * Toolbar button that returns the scene view to its previous state through restorePrevious when
 * the finger lifts.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class CancelButton extends IconTextButton {

    final ToolbarPage owner;

    CancelButton(ToolbarPage owner, SceneView view, float maxY, float height, int label) {
        super(view, maxY, height, label);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Only ACTION_UP triggers the restore; the method returns 0 for down, move and up alike.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            getSceneView().restorePrevious();
        }
        return 0;
    }
}
