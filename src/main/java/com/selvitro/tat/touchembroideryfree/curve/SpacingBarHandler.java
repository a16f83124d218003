/*
 * Slider that sets the pattern's horizontal scale while dragged and snaps back to 1.0 when
 * released, updating the editor's scale after the release.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class SpacingBarHandler extends MultiSlider {

    final StitchDataTool controller;

    SpacingBarHandler(StitchDataTool controller, int id, SceneView view, double min, double max, int width, int flags) {
        super(id, view, min, max, width, flags);
        this.controller = controller;
    }

    @Override
    public void onDragStart(double[] pts) {

    }

    @Override
    protected void onValueChanged(double[] numbers, int anchor) {
        // The moved thumb's value becomes scaleX, which PatternTool multiplies into its guide step
        // length, so this slider sets how far apart guide points fall.
        double number = numbers[anchor];
        controller.owner.pattern.setScaleX((float) number);
        controller.redrawPreview();

    }

    @Override
    public void onRelease(double[] numbers, boolean up) {
        if (up) {
            // On release the first value is put back to 1.0 and applied through onValueChanged, so
            // scaleX returns to 1 before updateScale runs.
            numbers[0] = 1.0;
            onValueChanged(numbers, 0);
            controller.updateScale();
        }
    }
}
