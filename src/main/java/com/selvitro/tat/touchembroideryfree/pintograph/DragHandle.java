/*
 * A handle that moves the owner tool's start point while it is dragged. On each move it shifts
 * itself by the tracked pointer delta and copies the event position into the owner's start
 * coordinates. It snaps those coordinates to the end point's axes when they are close, then
 * refreshes the owner's handles and matrices.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class DragHandle extends IconTextButton {
    final SpinMirrorTool owner;

    DragHandle(SpinMirrorTool spinMirrorEditor, SceneView sceneView, float f, float f2,int i) {
        super(sceneView, f, f2, i);
        owner = spinMirrorEditor;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            MultiTouchTracker multiTouchTracker = getView().getTouchTracker();
            translateExact(multiTouchTracker.getPrimaryDeltaX(), multiTouchTracker.getPrimaryDeltaY());
            owner.startX = motionEvent.getX();
            owner.startY = motionEvent.getY();
            // Snap to the end point's axis when close to it
            if (Math.abs(owner.startX - owner.endX) < 20F)
                owner.startX = owner.endX;
            // Each axis snaps on its own: startY 205 with endY 190 differs by 15, which is under
            // 20, so startY becomes 190 while startX may stay unsnapped.
            if (Math.abs(owner.startY - owner.endY) < 20F)
                owner.startY = owner.endY;
            // This runs after snapping, so updateHandles and computeMatrices both see the final
            // start point.
            owner.updateHandles();
            owner.computeMatrices();
            invalidate();
        }

        return 0;
    }
}
