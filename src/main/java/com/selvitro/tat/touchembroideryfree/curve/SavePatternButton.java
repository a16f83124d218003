/*
 * Toolbar button that opens owner.owner's menu when the finger lifts and then repaints itself.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class SavePatternButton extends IconTextButton {

    final ToolbarPage owner;

    SavePatternButton(ToolbarPage owner, SceneView view, int param_minX, int param_minY, int param_minOldY) {
        super(view, param_minX, param_minY, param_minOldY);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Acts on ACTION_UP only; 0 is returned for every event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.owner.openMenu();
            invalidate();
        }
        return 0;
    }
}
