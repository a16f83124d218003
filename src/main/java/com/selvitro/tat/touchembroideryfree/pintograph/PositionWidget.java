/*
 * A handle at the tool origin that drags the whole Pintograph. Each move shifts the tool by the
 * primary pointer's delta and rebuilds everything that depends on the origin.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class PositionWidget extends IconTextButton {
    final Pintograph pintograph;

    PositionWidget(Pintograph pintograph, SceneView sceneView, int icon, int x, int y) {
        super(sceneView, icon, x, y);
        this.pintograph = pintograph;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            MultiTouchTracker tracker = this.getView().getTouchTracker();
            double deltaX = tracker.getPrimaryDeltaX();
            double deltaY = tracker.getPrimaryDeltaY();
            this.pintograph.translateExact(deltaX, deltaY);
            this.pintograph.updateWidgetPositions();
            // The matrix must be rebuilt before updatePath, because the path's points are mapped
            // into view space through it. The handles and guide lines read the new origin
            // directly.
            this.pintograph.updateMatrix();
            this.pintograph.updatePath();
            this.invalidate();
        }

        return 0;
    }
}
