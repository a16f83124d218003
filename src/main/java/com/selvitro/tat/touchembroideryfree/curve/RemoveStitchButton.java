/*
 * Toolbar button that deletes the selected pattern segment on touch-down and then rebuilds the
 * editor's path, scale and preview.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RemoveStitchButton extends IconTextButton {

    final ToolbarPage owner;

    RemoveStitchButton(ToolbarPage owner, SceneView view, int param_minX) {
        super(view, param_minX);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Only ACTION_DOWN removes a segment; other events return 0 at once, so one touch removes
        // one segment.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return 0;
        }
        // getSelectedIndex clamps the stored selection to the last thumbnail before it is used as
        // the segment to remove.
        int segment = owner.owner.pathIndicator.getSelectedIndex();
        owner.owner.owner.pattern.removeSegment(segment);
        owner.owner.refreshPath();
        owner.owner.updateScale();
        owner.owner.redrawPreview();
        invalidate();

        return 0;
    }
}
