/*
 * Button shown with a harmonograph's handles that deletes that harmonograph's pendulum from the
 * pattern editor on touch-down, then drops the handles and the preview curve.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ClearButton extends IconTextButton {

    final Harmonograph harmonograph;

    ClearButton(Harmonograph harmo, SceneView sceneView, int resId, int length, int angle) {
        super(sceneView, resId, length, angle);
        this.harmonograph = harmo;
    }

    @Override
    public int onTouchMode(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            harmonograph.editor.removeStitch(this.harmonograph.pendulum);
            // Passing -1 reuses the hold-finished path to clear the handle list and the preview
            // curve once the stitch is gone.
            harmonograph.onHoldFinished(-1L);
            invalidate();
            return 1;
        }
        return 2;
    }
}
