/*
 * Handle that sets the pendulum's side count from the touch's angle around the pivot: n sides sits
 * at 360/n degrees, so a touch there selects n. Counts below 3 are raised to 3, and a short tap
 * resets to 3.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class SidesHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    SidesHandle(Harmonograph harmo, SceneView view, int i) {
        harmo.super(view, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        this.harmonograph.pendulum.setSides(3);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_sides, Float.valueOf(this.harmonograph.pendulum.getSides()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        Point origin = this.harmonograph.getCenter();
        double steps = this.harmonograph.pendulum.getSides();
        // A count of 0 or less is treated as 1 so the division stays finite.
        if (steps <= 0.0d) {
            steps = 1.0d;
        }
        Point p = GeometryUtils.pointAtAngle(origin, (2 * Math.PI) / steps, toViewScale(7.0f));
        centerAt(p.getX(), p.getY());
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        Point center = this.harmonograph.getCenter();
        // Example: a touch at 72 degrees gives 360 / 72 = 5, while one at 200 degrees gives 1.8,
        // which rounds to 2 and is raised to 3.
        int n = (int) Math.rint(360.0d / GeometryUtils.angleFromPointDegrees(center, (double) ev.getX(), (double) ev.getY()));
        if (n < 3) {
            n = 3;
        }
        this.harmonograph.pendulum.setSides(n);
        this.guideLines = GeometryUtils.pointToArray(center, ev.getX(), ev.getY());
    }
}
