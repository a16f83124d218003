/*
 * A drag handle that sets a SpinMirrorTool's angle from how far the pointer has swung around the
 * axis midpoint, measured from sweepAngle. Moves rebuild the preview, lifting also snaps the
 * handle back onto the axis, and other actions return without rebuilding.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class SweepHandle extends IconTextButton {
    final SpinMirrorTool owner;

    SweepHandle(SpinMirrorTool spinTool, SceneView view, float x, float y, int res) {
        super(view, x, y, res);

        this.owner = spinTool;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            MultiTouchTracker tracker = getView().getTouchTracker();
            translateExact(tracker.getPrimaryDeltaX(), tracker.getPrimaryDeltaY());
            float oldAngle = owner.sweepAngle();
            owner.sweepX = event.getX();
            owner.sweepY = event.getY();
            float centerX = owner.lerpX(0.5f);
            float centerY = owner.lerpY(0.5f);
            float x = owner.sweepX - centerX;
            float y = owner.sweepY - centerY;

            // Example: with the axis from (0,0) to (200,0), the old angle is pi. A pointer 100
            // below the midpoint gives pi/2, so angle becomes -90 degrees, which computeMatrices
            // treats as a mirrored 90 with 4 copies.
            owner.angle = (float) Math.atan2(y, x);
            owner.angle -= oldAngle;
            owner.angle = (float) Math.toDegrees(owner.angle);
        }
        else if (event.getAction() != MotionEvent.ACTION_UP) {
            return 0;
        } else {
            owner.updateHandles();
        }
        owner.computeMatrices();
        invalidate();
        return 0;
    }
}
