/*
 * On a press, appends a new Pendulum of type 65743, the same type as the first starting stitch,
 * which rebuildHandles shows with the x-wave icon, after randomizeStitch fills its flagged
 * parameters.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class XWaveTool extends IconTextButton {
    final PatternView owner;

    XWaveTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        owner.stitches.add(owner.randomizeStitch(new Pendulum(65743)));
        // Resampling puts the new term into the path, and rebuilding adds its handle.
        owner.resamplePath();
        owner.rebuildHandles();
        invalidate();
        return 1;
    }
}
