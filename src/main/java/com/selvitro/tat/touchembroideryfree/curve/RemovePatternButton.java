/*
 * Toolbar button that, when the finger lifts, rounds the points of the drawing tool's pattern and
 * then rebuilds the editor's path, scale and preview.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RemovePatternButton extends IconTextButton {

    final ToolbarPage owner;

    RemovePatternButton(ToolbarPage owner, SceneView view, int param_minX, int param_minY, int param_minOldY, int param_maxY) {
        super(view, param_minX, param_minY, param_minOldY, param_maxY);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Rounding is skipped when the tool or its pattern is null, but path, scale and
            // preview are still rebuilt.
            if (owner.owner.owner != null && owner.owner.owner.pattern != null) {
                owner.owner.owner.pattern.roundPoints();
            }
            // Path, scale and preview are rebuilt after the pattern change, in that order, so each
            // sees the rounded points.
            owner.owner.refreshPath();
            owner.owner.updateScale();
            owner.owner.redrawPreview();
            invalidate();
        }

        return 0;
    }
}
