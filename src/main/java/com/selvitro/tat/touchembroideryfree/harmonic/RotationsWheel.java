/*
 * Wheel that turns rotation into whole-unit changes of the editor's length, one unit per 10 of
 * delta, keeping the leftover so slow turns still add up.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.RotaryControl;

class RotationsWheel extends RotaryControl {

    final PatternView editor;
    double remainder = 0.0d;

    RotationsWheel(PatternView pv, SceneView view, int resId, int length, int angle) {
        super(view, resId, length, angle);
        this.editor = pv;
    }

    @Override
    public void onRotate(double delta) {
        this.remainder += delta;
        // Truncation toward zero works both ways: remainder 25 gives count 2 and keeps 5,
        // remainder -7 gives count 0 and keeps -7.
        int count = (int) (this.remainder / 10.0d);
        double d = (double) (10 * count);
        this.remainder -= d;
        this.editor.length += (float) count;
        if (this.editor.length <= 0.0f) {
            this.editor.length = 1.0f;
        }
        this.editor.resamplePath();
        getSceneView().showFormattedToast(R.string.harmon_rotations, Float.valueOf(this.editor.length));
    }
}
