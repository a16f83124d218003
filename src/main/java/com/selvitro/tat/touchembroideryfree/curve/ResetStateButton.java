/*
 * Toolbar button that, on touch-down, hands the slider's current curve to owner.owner's applyPath
 * and then rebuilds the editor's path, scale and preview.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ResetStateButton extends IconTextButton {

    final ToolbarPage owner;

    ResetStateButton(ToolbarPage owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return 0;
        }
        // The curve is built from the slider at the moment of the press, so it reflects the
        // slider's current state.
        owner.owner.applyPath(owner.owner.slider.buildCurve());
        owner.owner.refreshPath();
        owner.owner.updateScale();
        owner.owner.redrawPreview();
        invalidate();

        return 0;
    }
}
