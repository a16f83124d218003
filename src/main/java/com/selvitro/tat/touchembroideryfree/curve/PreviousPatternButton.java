/*
 * Toolbar button that moves the segment selection of owner.owner's path indicator one step back on
 * each press.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class PreviousPatternButton extends TouchButton {

    final ToolbarPage owner;

    PreviousPatternButton(ToolbarPage owner, SceneView view, float param_minX, float param_minY, int param_minOldY) {
        super(view, param_minX, param_minY, param_minOldY);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent event) {
        // selectPrevious wraps from the first segment to the last and notifies the selector's
        // listener, which rebuilds the editor.
        owner.owner.pathIndicator.selectPrevious();
    }
}
