/*
 * Handle that sets phase as a fraction of a full turn from the touch's angle around the pivot, and
 * sits on a circle of scaled radius 4 at that angle. A short tap resets phase to 0, and a drag
 * draws one guide segment from the pivot to the touch.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class PhaseHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    PhaseHandle(Harmonograph harmo, SceneView view, int i) {
        harmo.super(view, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        this.harmonograph.pendulum.setPhase(0.0d);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_phase, Double.valueOf(this.harmonograph.pendulum.getPhase()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        // Phase times 2π gives radians, so phase 0.25 places the handle at π/2 around the pivot.
        Point p = GeometryUtils.pointAtAngle(this.harmonograph.getCenter(), this.harmonograph.pendulum.getPhase() * (2 * Math.PI), toViewScale(4.0f));
        centerAt(p.getX(), p.getY());
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        Point center = this.harmonograph.getCenter();
        double p = GeometryUtils.angleFromPointDegrees(center, (double) ev.getX(), (double) ev.getY());
        // Dividing degrees by 360 stores a fraction: a touch at 90 degrees gives phase 0.25.
        this.harmonograph.pendulum.setPhase((float) (p / 360.0d));
        LineBuilder lb = new LineBuilder();
        new LinePath(lb).segmentFrom(center, ev.getX(), ev.getY());
        this.guideLines = lb.toArray();
    }
}
