/*
 * Toolbar button that replaces the drawing pattern with a freshly randomized one and then rebuilds
 * the editor's path, scale and preview.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ClearPatternButton extends TouchButton {

    final ToolbarPage owner;

    ClearPatternButton(ToolbarPage owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent event) {
        // The pattern is emptied before randomizePattern refills it, and only then are path, scale
        // and preview rebuilt, so they read the new segments.
        owner.owner.owner.pattern.reset();
        owner.owner.owner.pattern.randomizePattern();
        owner.owner.refreshPath();
        owner.owner.updateScale();
        owner.owner.redrawPreview();
        invalidate();
    }
}
