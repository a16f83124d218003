package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

import java.util.ArrayList;

class AddPendulumButton extends IconTextButton {

    final PatternView editor;

    AddPendulumButton(PatternView editor2, SceneView sceneView, int resId) {
        super(sceneView, resId);
        this.editor = editor2;
    }

    /**
     * On touch-down, appends a new Pendulum built with flags 511 and set up by the editor. It then
     * resamples the path and rebuilds the editor's handles so the pendulum appears at once. Other actions
     * return 2.
     */
    @Override
    public int onTouchMode(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ArrayList<Pendulum> arrayList = this.editor.stitches;
            PatternView patternView = this.editor;
            Pendulum pendulum = new Pendulum(511);
            patternView.randomizeStitch(pendulum);
            arrayList.add(pendulum);
            this.editor.resamplePath();
            this.editor.rebuildHandles();
            invalidate();
            return 1;
        }
        return 2;
    }
}
