/*
 * On a press, appends a new Pendulum of type 503, which rebuildHandles shows with the oval icon,
 * after randomizeStitch fills the parameters its flags select.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OvalTool extends IconTextButton {
    final PatternView owner;

    OvalTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        Pendulum p = new Pendulum(503);
        owner.stitches.add(owner.randomizeStitch(p));
        // Both rebuilds are needed: the sampled path must include the new term, and the handle
        // list must get an entry for it.
        owner.resamplePath();
        owner.rebuildHandles();
        invalidate();
        return 1;
    }
}
