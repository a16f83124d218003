/*
 * A handle below the origin whose vertical drag sets the first disc's radius. It then moves the
 * handles, rebuilds the curve and shows the value in a toast.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class InnerRadiusWidget extends IconTextButton {
    final Pintograph pintograph;

    InnerRadiusWidget(Pintograph pintograph, SceneView sceneView, int icon) {
        super(sceneView, icon);
        this.pintograph = pintograph;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // The radius is the finger's vertical offset from the origin: origin y 300 and finger
            // y 420 give 120. updateWidgetPositions puts this handle at origin y + innerRadius, so
            // it stays under the finger.
            this.pintograph.innerRadius = event.getY() - this.pintograph.getOriginY();
            this.pintograph.updateWidgetPositions();
            this.pintograph.updatePath();
            this.invalidate();
        }

        // Shown on every touch event, not only on moves, so a tap also reports the current value.
        this.getSceneView().showFormattedToast(R.string.pinto_aradius, new Object[]{this.pintograph.innerRadius});
        return 0;
    }
}
