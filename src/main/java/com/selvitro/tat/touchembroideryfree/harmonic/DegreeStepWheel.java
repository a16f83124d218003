/*
 * Wheel that adjusts the editor's step by the rotation delta divided by 36, with a floor of 1,
 * then resamples the path and shows the new step in a toast.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;

class DegreeStepWheel extends RotaryControl {

    final PatternView editor;

    DegreeStepWheel(PatternView pv, SceneView view, int resId, int length, int angle) {
        super(view, resId, length, angle);
        this.editor = pv;
    }

    @Override
    public void onRotate(double delta) {
        PatternView patternView = this.editor;
        double d = (double) this.editor.step;
        // Example: step 5 turned by 72 becomes 7; any result at or below 1 is clamped to 1.
        patternView.step = (float) (d + (delta / 36.0d));
        if (this.editor.step <= 1.0f) {
            this.editor.step = 1.0f;
        }
        this.editor.resamplePath();
        invalidate();
        getSceneView().showFormattedToast(R.string.harmon_degreestep, Float.valueOf(this.editor.step));
    }
}
