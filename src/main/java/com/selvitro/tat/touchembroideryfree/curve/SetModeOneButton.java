/*
 * Toolbar button that, on touch-down, applies flipSegment with mode 1 to the selected pattern
 * segment and rebuilds the editor's path, scale and preview.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class SetModeOneButton extends IconTextButton {

    final ToolbarPage owner;

    SetModeOneButton(ToolbarPage owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Only ACTION_DOWN acts, so one touch flips once.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return 0;
        }

        ShapePath pattern = owner.owner.owner.getPattern();
        // With no pattern nothing changes and 0 is returned.
        if (pattern == null) {
            return 0;
        }

        int segment = owner.owner.pathIndicator.getSelectedIndex();
        // Mode 1 is passed as is; the other flip button passes 2 for the same segment.
        pattern.flipSegment(segment, 1);

        owner.owner.refreshPath();
        owner.owner.updateScale();
        owner.owner.redrawPreview();
        invalidate();

        return 0;
    }

}
