/*
 * A handle below the second disc's center whose vertical drag sets that disc's radius. It then
 * moves the handles, rebuilds the curve and shows the value in a toast.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OuterRadiusWidget extends IconTextButton {
    final Pintograph pintograph;

    OuterRadiusWidget(Pintograph pintograph, SceneView sceneView, int icon) {
        super(sceneView, icon);
        this.pintograph = pintograph;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // The value is measured from the origin's y, and updateWidgetPositions puts this
            // handle at origin y + outerRadius. For example, origin y 300 and finger y 380 give
            // 80.
            this.pintograph.outerRadius = event.getY() - this.pintograph.getOriginY();
            this.pintograph.updateWidgetPositions();
            this.pintograph.updatePath();
            this.invalidate();
        }

        // Shown for every touch event, including a plain tap.
        this.getSceneView().showFormattedToast(R.string.pinto_bradius, new Object[]{this.pintograph.outerRadius});
        return 0;
    }
}
