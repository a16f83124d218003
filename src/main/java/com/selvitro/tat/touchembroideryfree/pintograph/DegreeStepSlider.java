/*
 * A rotary control that changes the angular step between the owner curve's traced points. Each
 * turn updates the step, clamps it, rebuilds the curve and shows the new value in a toast.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;

class DegreeStepSlider extends RotaryControl {
    final EpicycloidScene owner;

    DegreeStepSlider(EpicycloidScene epicycloidScene, SceneView sceneView, int i, int x, int y) {
        super(sceneView, i, x, y);
        owner = epicycloidScene;
    }

    @Override
    public void onRotate(double dy) {
        owner.mode = 5;
        // A drag of 36 units adds one degree. Steps at or below 1 are held at 1, so the loop in
        // rebuildPath always advances.
        owner.degreeStep += dy/36.0;
        if (owner.degreeStep <= 1.0D)
            owner.degreeStep = 1.0D;
        owner.updateHandles();
        owner.rebuildPath();
        getSceneView().showFormattedToast(R.string.cycy_degreestep, new Object[] {
                Double.valueOf(owner.degreeStep)
        });
        invalidate();
    }
}
