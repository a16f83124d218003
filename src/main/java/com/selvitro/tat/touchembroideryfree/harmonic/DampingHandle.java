/*
 * Handle that sets a pendulum's damping by dragging. The guide is a vertical line of scaled height
 * hanging below the pivot. Damping comes from where the line from the pivot through the touch
 * meets the horizontal through that vertical line's bottom. A short tap resets damping to 0.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class DampingHandle extends Harmonograph.Handle {

    final Harmonograph harmonograph;

    DampingHandle(Harmonograph harmo, SceneView sceneView, int i) {
        harmo.super(sceneView, i);
        this.harmonograph = harmo;
    }

    @Override
    public void resetValue() {
        this.harmonograph.pendulum.setDamping(0.0d);
    }

    @Override
    public void afterTouch() {
        getSceneView().showFormattedToast(R.string.harmon_damping, Double.valueOf(this.harmonograph.pendulum.getDamping()));
    }

    @Override
    public void updateGuide(Pendulum handlePendulum, Pendulum handleGuide, double t) {
        // The handle rests at the bottom of the guide's vertical line whatever the current damping
        // is.
        centerAt(this.harmonograph.getPivotX(), this.harmonograph.getPivotY() + toViewScale(6.0f));
    }

    @Override
    public void applyTouch(MotionEvent ev) {
        LineBuilder lb = new LineBuilder();
        LinePath lpath = new LinePath(lb);
        float originX = this.harmonograph.getPivotX();
        float originY = this.harmonograph.getPivotY();
        float height = toViewScale(6.0f);
        double d = originX;
        double d2 = originY;
        float bottomY = originY + height;
        double d3 = bottomY;
        lpath.segment(d, d2, d, d3);
        float touchX = ev.getX();
        // where the line from the pivot to the touch point crosses the bottom line; a touch level
        // with the pivot never crosses it
        float dy = ev.getY() - originY;
        // Returning here leaves damping and guideLines as they were, so the last guide stays
        // drawn.
        if (dy == 0.0f) {
            return;
        }
        float crossX = originX + (touchX - originX) * height / dy;
        double d4 = crossX;
        lpath.segment(d4, d3, d, d3);
        lpath.segment(d4, d3, d, d2);
        lpath.segment(ev.getX(), ev.getY(), d, d2);
        // Example: pivot (100, 100), height 60 and touch (130, 130) give dy 30 and crossX 160, so
        // damping is (100 - 160) / 300 = -0.2; a crossing left of the pivot gives positive
        // damping.
        this.harmonograph.pendulum.setDamping((originX - crossX) / (height * 5.0f));
        this.guideLines = lb.toArray();
    }
}
