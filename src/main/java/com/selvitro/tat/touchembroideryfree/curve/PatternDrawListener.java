/*
 * Listener for curve edits: each change writes the slider's curve into the selected pattern
 * segment and redraws the preview, and the end of an edit refreshes the path.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import com.selvitro.tat.touchembroideryfree.pintograph.CurveEditTool;

class PatternDrawListener implements CurveEditTool.Listener {

    final StitchDataTool controller;

    PatternDrawListener(StitchDataTool controller) {
        this.controller = controller;
    }

    @Override
    public void onChange() {
        // Creates an empty pattern first if the tool has none, so setPatternAt always has a
        // target.
        if (controller.owner.pattern == null) {
            ShapePath pattern = new ShapePath();
            controller.owner.pattern = pattern;
        }
        int index = controller.pathIndicator.getSelectedIndex();
        // The segment replaced is the one currently selected in the path indicator, so edits
        // follow the selection.
        controller.owner.setPatternAt(index, controller.slider.buildCurve());
        controller.redrawPreview();
        controller.invalidate();
    }

    @Override
    public void end() {
        // Only the end of an edit refreshes the path; onChange redraws just the preview.
        controller.refreshPath();
        controller.invalidate();
    }
}
