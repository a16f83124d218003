/*
 * The draggable end point of a SpinMirrorTool's axis. Each move writes the pointer position into
 * the tool's end coordinates and snaps it. It then re-places all handles and rebuilds the preview
 * transforms.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class MirrorEndHandle extends IconTextButton {
    final SpinMirrorTool owner;

    MirrorEndHandle(SpinMirrorTool tool, SceneView view, float x, float y, int res) {
        super(view, x, y, res);

        this.owner = tool;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            MultiTouchTracker tracker = getView().getTouchTracker();
            translateExact(tracker.getPrimaryDeltaX(), tracker.getPrimaryDeltaY());
            owner.endX = event.getX();
            owner.endY = event.getY();
            // Snap to a horizontal or vertical axis when close to the start point.
            if (Math.abs(owner.startX - owner.endX) < 20) {
                owner.endX = owner.startX;
            }
            if (Math.abs(owner.startY - owner.endY) < 20) {
                owner.endY = owner.startY;
            }

            // Re-centring after the snap can move this handle onto the snapped point rather than
            // leaving it under the finger.
            owner.updateHandles();
            owner.computeMatrices();
            invalidate();
        }
        return 0;
    }
}
