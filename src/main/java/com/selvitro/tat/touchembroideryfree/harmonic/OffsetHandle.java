/*
 * Handle that sets a pendulum's offset as the vertical distance of the touch from a base point one
 * amplitude below the pivot, with a vertical guide from that base to the touch height. A short tap
 * resets the offset to 0.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class OffsetHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    OffsetHandle(Harmonograph harmo, SceneView view, int i) {
        harmo.super(view, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        this.harmonograph.pendulum.setOffset(0.0d);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_offset, Double.valueOf(this.harmonograph.pendulum.getOffset()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        // handlePendulum's origin is the pivot, so this is the same base point applyTouch measures
        // from; the handle does not move with the offset.
        centerAt((float) handlePendulum.getOriginX(), (float) (handlePendulum.getOriginY() + handlePendulum.getAmplitudeY()));
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        float pivotX = this.harmonograph.getLeft() + this.harmonograph.getOffsetX() + ((float) this.harmonograph.pendulum.getAmplitudeX());
        float pivotY = this.harmonograph.getTop() + this.harmonograph.getOffsetY() + ((float) (this.harmonograph.pendulum.getAmplitudeY() * 2.0d));
        // Example: top 0, cell 40 and amplitude Y 50 give pivotY 140; a touch at y 200 sets offset
        // 60, and a touch above the base gives a negative offset.
        this.harmonograph.pendulum.setOffset(ev.getY() - pivotY);
        float[] line = {pivotX, pivotY, pivotX, ev.getY()};
        GeometryUtils.toArray(line);
        this.guideLines = line;
        invalidate();
    }
}
