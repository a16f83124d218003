/*
 * Turns slider values into a selection for the owner. Preview and commit both round the value,
 * count that many stitches forward from the first stitch of group 0, set hoverIndex to the next
 * stitch and center the view; vkChange is not used.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class SliderStepHandler extends LineSlider {

    final PathEditTool owner;

    SliderStepHandler(PathEditTool owner, SceneView view, double s0, double s1, double viewX, double viewY, double viewWidth, StitchIndex model) {
        super(view, s0, s1, viewX, viewY, viewWidth, model);
        this.owner = owner;
    }


    @Override
    public void onValuePreview(double value) {
        // Math.rint rounds half to even, so 2.5 selects step 2 and 3.5 selects step 4. Encoded
        // index 0 is group 0, stitch 0; with groups of 5 and 3 stitches, a step of 9 runs past the
        // end and offsetIndex returns 0, the first stitch.
        int step = (int)Math.rint(value);
        owner.selectedIndex = owner.model.offsetIndex(0, step);
        owner.hoverIndex = owner.model.offsetIndex(owner.selectedIndex, 1);
        owner.centerOnPoint(owner.selectedIndex);
    }

    @Override
    public void onValueCommitted(double value, boolean vkChange) {
        int step = (int)Math.rint(value);
        owner.selectedIndex = owner.model.offsetIndex(0, step);
        owner.hoverIndex = owner.model.offsetIndex(owner.selectedIndex, 1);
        owner.centerOnPoint(owner.selectedIndex);
    }
}
