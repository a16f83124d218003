/*
 * On a press, appends a new Polygon of type 16819, which rebuildHandles shows with the polygon
 * icon. A Polygon can join the Pendulum stitch list, so it is a Pendulum subtype.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.curve.Polygon;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class PolygonTool extends IconTextButton {
    final PatternView owner;

    PolygonTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        owner.stitches.add(owner.randomizeStitch(new Polygon(16819)));
        // The path and handles are rebuilt so both include the new stitch.
        owner.resamplePath();
        owner.rebuildHandles();
        invalidate();
        return 1;
    }
}
