/*
 * On a press, re-randomizes every existing stitch in place and resamples the path. Handles are not
 * rebuilt, because the stitch list is unchanged.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RandomTool extends IconTextButton {
    final PatternView owner;

    RandomTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        owner.stopHandles();
        owner.applyAllParams();
        // updateMatrix is skipped, since scale, rotation and position are untouched.
        owner.resamplePath();
        invalidate();
        return 1;
    }
}
