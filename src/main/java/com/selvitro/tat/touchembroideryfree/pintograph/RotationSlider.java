/*
 * A rotary control that changes how many full turns the owner curve traces. It turns the drag into
 * whole steps and keeps the leftover for the next call.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;

class RotationSlider extends RotaryControl {
    final EpicycloidScene owner;
    // Part of the drag not yet turned into a whole rotation step
    double remainder = 0.0;

    RotationSlider(EpicycloidScene epicycloidScene, SceneView sceneView, int i, int x, int y) {
        super(sceneView, i, x, y);
        owner = epicycloidScene;
    }

    @Override
    public void onRotate(double deltaTheta) {
        owner.mode = 4;
        deltaTheta += remainder;
        // Every 10 units of drag is one turn, and the cast truncates toward zero. So 27 gives r =
        // 2 and remainder 7, while −13 gives r = −1 and remainder −3.
        int r = (int)(deltaTheta / 10.0);
        remainder = deltaTheta - (double)(r * 10);
        owner.rotations += (double)r;
        // Counts at or below zero are reset to 1.
        if (owner.rotations <= 0.0)
            owner.rotations = 1.0;
        owner.updateHandles();
        owner.rebuildPath();
        getSceneView().showFormattedToast(R.string.cycy_rotations, new Object[] {
                Double.valueOf(owner.rotations)
        });
        invalidate();
    }
}
