/*
 * A handle that drags the whole owner tool. On each move it shifts the owner node and both its
 * start and end points by the same tracked delta, then recomputes the matrices.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class PanHandle extends IconTextButton {
    final SpinMirrorTool owner;

    PanHandle(SpinMirrorTool spinMirrorEditor, SceneView sceneView, float f, float f2,int i) {
        super(sceneView, f, f2,i);
        owner = spinMirrorEditor;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            MultiTouchTracker multiTouchTracker = getView().getTouchTracker();
            double primaryDeltaX = multiTouchTracker.getPrimaryDeltaX();
            double primaryDeltaY = multiTouchTracker.getPrimaryDeltaY();
            owner.translateExact(primaryDeltaX, primaryDeltaY);
            // Start and end move by the same delta, so the segment keeps its length and direction;
            // a delta of (5, −3) moves start (10, 10) to (15, 7).
            owner.startX += primaryDeltaX;
            owner.startY += primaryDeltaY;
            owner.endX += primaryDeltaX;
            owner.endY += primaryDeltaY;
            owner.computeMatrices();
            invalidate();
        }
        return 0;
    }
}
