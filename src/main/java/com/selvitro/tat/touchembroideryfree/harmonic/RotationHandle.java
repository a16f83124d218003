/*
 * Handle that sets a pendulum's rotation to the touch's angle around the pivot, in degrees, and
 * sits on a circle of scaled radius 6 at that angle, with a guide line from pivot to touch. A
 * short tap resets rotation to 0.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class RotationHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    RotationHandle(Harmonograph harmo, SceneView view, int i) {
        harmo.super(view, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        this.harmonograph.pendulum.setRotation(0.0d);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_rotation, Double.valueOf(this.harmonograph.pendulum.getRotation()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        // Rotation is kept in degrees, so it is turned into radians here; for example 90 becomes
        // π/2.
        Point p = GeometryUtils.pointAtAngle(this.harmonograph.getCenter(), Math.toRadians(this.harmonograph.pendulum.getRotation()), toViewScale(6.0f));
        centerAt(p.getX(), p.getY());
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        Point center = this.harmonograph.getCenter();
        // Unlike the phase handle, the angle is stored as is, with no division by 360.
        this.harmonograph.pendulum.setRotation(GeometryUtils.angleFromPointDegrees(center, (double) ev.getX(), (double) ev.getY()));
        float[] line = {(float) center.getX(), (float) center.getY(), ev.getX(), ev.getY()};
        GeometryUtils.toArray(line);
        this.guideLines = line;
    }
}
