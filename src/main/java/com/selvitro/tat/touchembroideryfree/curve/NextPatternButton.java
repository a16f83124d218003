/*
 * Toolbar button that moves the segment selection of owner.owner's path indicator one step forward
 * on each press.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class NextPatternButton extends TouchButton {

    final ToolbarPage owner;

    NextPatternButton(ToolbarPage owner, SceneView view, float param_minX, float param_minY, int param_minOldY) {
        super(view, param_minX, param_minY, param_minOldY);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent event) {
        // selectNext wraps from the last segment back to the first and notifies the selector's
        // listener, which rebuilds the editor.
        owner.owner.pathIndicator.selectNext();
    }

}
