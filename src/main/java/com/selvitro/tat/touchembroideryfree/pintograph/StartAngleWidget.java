/*
 * A draggable dot that sets the first disc's turn rate, the Pintograph's startAngle, as the finger
 * circles the tool origin, which is that disc's center. Each move turns the angle swept since the
 * previous touch sample into a rate change, shows a red line from the center to the finger, and
 * rebuilds the curve and handles. Lifting the finger clears the line.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.MutablePoint;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.DotControl;

class StartAngleWidget extends DotControl {
    final Pintograph pintograph;

    StartAngleWidget(Pintograph pintograph, float x, float y, SceneView sceneView) {
        super(x, y, sceneView);
        this.pintograph = pintograph;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.pintograph.dragLine = null;
            this.invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The first disc is centered on the tool origin, in view coordinates.
            MutablePoint center = new MutablePoint(this.pintograph.getOriginX(), this.pintograph.getOriginY());
            MultiTouchTracker tracker = this.getView().getTouchTracker();
            double startAngle = GeometryUtils.angleFromPointDegrees(center, tracker.getPrimaryPreviousX(), tracker.getPrimaryPreviousY());
            // Without a defined angle for the previous sample there is no sweep, so the event is
            // dropped before any more work.
            if (Double.isNaN(startAngle)) {
                return 0;
            }

            double endAngle = GeometryUtils.angleFromPointDegrees(center, (double) event.getX(), (double) event.getY());
            double endRadius = GeometryUtils.distanceToPoint(center, event.getX(), event.getY());
            // A finger exactly on the center would make the division below divide by zero.
            if (endRadius == 0.0D) {
                return 0;
            }
            double angleDelta = endAngle - startAngle;
            // Wraps the sweep into [-180, 180] across the angle seam. For example, previous -175
            // and current 175 give 350, which becomes -10.
            if (angleDelta > 180.0D) {
                angleDelta -= 360.0D;
            }

            if (angleDelta < -180.0D) {
                angleDelta += 360.0D;
            }

            // Farther drags turn the speed more slowly
            Pintograph target = this.pintograph;
            // A -10-degree sweep at 100 px from the origin lowers startAngle by 0.1.
            target.startAngle = (float)((double)target.startAngle + angleDelta / endRadius);
            this.pintograph.dragLine = GeometryUtils.pointToArray(center, event.getX(), event.getY());
            // The path is rebuilt before the handles; updateWidgetPositions then places this dot
            // from the new startAngle.
            this.pintograph.updatePath();
            this.pintograph.updateWidgetPositions();
            this.invalidate();
        }

        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.drawDot(canvas, this.pintograph.dragPaint);
    }
}
