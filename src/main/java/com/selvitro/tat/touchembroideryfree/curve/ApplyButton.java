/*
 * Toolbar button that asks owner.owner to open its path list when the finger lifts, then repaints
 * itself.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ApplyButton extends IconTextButton {

    final ToolbarPage owner;

    ApplyButton(ToolbarPage owner, SceneView view, int text, int icon, int id) {
        super(view, text, icon, id);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Acts only on ACTION_UP; down and move events do nothing, and 0 is returned for every
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.owner.openPathList();
            invalidate();
        }
        return 0;
    }
}
