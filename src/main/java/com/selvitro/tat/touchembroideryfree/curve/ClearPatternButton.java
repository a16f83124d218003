package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

/**
 * Replaces the pattern with a random one rather than leaving it empty.
 */
class ClearPatternButton extends TouchButton {

    final PatternControls owner;

    ClearPatternButton(PatternControls owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public void onClick(MotionEvent event) {
        // Reset runs before randomizing, so no old segments remain.
        owner.toolStack.owner.pattern.reset();
        owner.toolStack.owner.pattern.randomizePattern();
        owner.toolStack.refreshPath();
        owner.toolStack.updateScale();
        owner.toolStack.redrawPreview();
        invalidate();
    }
}
