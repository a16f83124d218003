/*
 * Handle that changes speed by circling the pivot: each move adds the swept angle divided by the
 * distance from the pivot, so the same sweep changes speed less farther out. It sits on a circle
 * of scaled radius 5 at speed times a full turn, and a short tap resets speed to 1.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class SpeedHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    SpeedHandle(Harmonograph harmo, SceneView view, int i) {
        harmo.super(view, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        this.harmonograph.pendulum.setSpeed(1.0d);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_speed, Double.valueOf(this.harmonograph.pendulum.getSpeed()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        Point p = GeometryUtils.pointAtAngle(this.harmonograph.getCenter(), this.harmonograph.pendulum.getSpeed() * (2 * Math.PI), toViewScale(5.0f));
        centerAt(p.getX(), p.getY());
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        Point center = this.harmonograph.getCenter();
        MultiTouchTracker t = getView().getTouchTracker();
        // The previous primary touch point comes from the view's tracker; a NaN angle leaves speed
        // and guide unchanged.
        double p1 = GeometryUtils.angleFromPointDegrees(center, t.getPrimaryPreviousX(), t.getPrimaryPreviousY());
        if (!Double.isNaN(p1)) {
            double p2 = GeometryUtils.angleFromPointDegrees(center, (double) ev.getX(), (double) ev.getY());
            double r = GeometryUtils.distanceToPoint(center, ev.getX(), ev.getY());
            if (r == 0.0d) {
                return;
            }
            // Wraps the difference into -180..180 so crossing the 0/360 line counts as a small
            // step: from 350 to 10 gives -340, wrapped to 20.
            double d = p2 - p1;
            if (d > 180.0d) {
                d -= 360.0d;
            } else if (d < -180.0d) {
                d += 360.0d;
            }
            // Example: a 20 degree sweep at distance 100 adds 0.2 to the speed.
            this.harmonograph.pendulum.setSpeed(this.harmonograph.pendulum.getSpeed() + (d / r));
            float[] line = {(float) center.getX(), (float) center.getY(), ev.getX(), ev.getY()};
            GeometryUtils.toArray(line);
            this.guideLines = line;
        }
    }
}
