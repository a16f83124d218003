package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

/**
 * On touch down, reapplies the slider's current points before the usual refresh.
 */
class ResetStateButton extends IconTextButton {

    final PatternControls owner;

    ResetStateButton(PatternControls owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return 0;
        }
        owner.toolStack.applyPath(owner.toolStack.slider.getPoints());
        owner.toolStack.refreshPath();
        owner.toolStack.updateScale();
        owner.toolStack.redrawPreview();
        invalidate();

        return 0;
    }
}
