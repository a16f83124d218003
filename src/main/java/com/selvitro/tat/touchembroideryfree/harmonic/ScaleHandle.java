/*
 * Handle that sets the X and Y amplitudes by dragging; it sits at the box corner plus twice each
 * amplitude, so the pivot lies halfway between corner and handle. Flags 128 and 256 enable the X
 * and Y parts, and flag 32768 ties Y to X.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class ScaleHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    ScaleHandle(Harmonograph harmo, SceneView view, int i) {
        harmo.super(view, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        // Reset passes the mean of both amplitudes to setAmplitude, e.g. 40 and 60 give 50.
        this.harmonograph.pendulum.setAmplitude((this.harmonograph.pendulum.getAmplitudeX() + this.harmonograph.pendulum.getAmplitudeY()) / 2.0d);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_scale, Double.valueOf(this.harmonograph.pendulum.getAmplitudeX()), Double.valueOf(this.harmonograph.pendulum.getAmplitudeY()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        double x = this.harmonograph.getLeft() + this.harmonograph.getOffsetX();
        double ampX = handlePendulum.getAmplitudeX();
        double y = this.harmonograph.getTop() + this.harmonograph.getOffsetY();
        double ampY = handlePendulum.getAmplitudeY();
        centerAt((float) (x + (ampX * 2.0d)), (float) (y + (ampY * 2.0d)));
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        // Offsets are measured from the box corner and halved, so a touch 120 right of the corner
        // sets amplitude X 60, which updateGuide places back at 120, under the finger.
        float x = ev.getX() - (this.harmonograph.getLeft() + this.harmonograph.getOffsetX());
        float y = ev.getY() - (this.harmonograph.getTop() + this.harmonograph.getOffsetY());
        // An axis whose flag is missing is forced to 0 rather than kept.
        if (this.harmonograph.pendulum.hasFlag(128)) {
            this.harmonograph.pendulum.setAmplitudeX(x / 2.0f);
        } else {
            this.harmonograph.pendulum.setAmplitudeX(0.0d);
        }
        if (this.harmonograph.pendulum.hasFlag(256)) {
            if (this.harmonograph.pendulum.hasFlag(32768)) {
                // With flag 32768, Y copies the X amplitude just set and ignores the vertical
                // touch.
                this.harmonograph.pendulum.setAmplitudeY(this.harmonograph.pendulum.getAmplitudeX());
            } else {
                this.harmonograph.pendulum.setAmplitudeY(y / 2.0f);
            }
        } else {
            this.harmonograph.pendulum.setAmplitudeY(0.0d);
        }
    }
}
