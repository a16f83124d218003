/*
 * Toolbar button that opens the edit dialog of owner.owner as soon as it is touched.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OpenPatternButton extends IconTextButton {

    final ToolbarPage owner;

    OpenPatternButton(ToolbarPage owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Fires on ACTION_DOWN, unlike the apply and save buttons, which wait for ACTION_UP; 0 is
        // returned for every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.owner.showEditDialog();
        }
        return 0;
    }
}
