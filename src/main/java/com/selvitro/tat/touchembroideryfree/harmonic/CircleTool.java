/*
 * On a press, appends a new Pendulum of type 33271 to the owner's stitches, after randomizeStitch
 * fills the parameters its flags select. rebuildHandles has no case for 33271, so it gives the
 * stitch the circle icon through its default branch.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class CircleTool extends IconTextButton {
    final PatternView owner;

    CircleTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        Pendulum p = new Pendulum(33271);
        owner.stitches.add(owner.randomizeStitch(p));
        // resamplePath redraws the curve with the new stitch, and rebuildHandles adds a handle for
        // it.
        owner.resamplePath();
        owner.rebuildHandles();
        invalidate();
        return 1;
    }
}
