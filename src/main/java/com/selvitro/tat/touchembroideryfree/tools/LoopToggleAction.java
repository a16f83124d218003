/*
 * Button that flips DrawTool's loopMode between 1 and 0, using its own icon as the state:
 * ic_loopon means on, any other icon means off.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class LoopToggleAction extends TouchButton {

    final DrawTool owner;

    LoopToggleAction(DrawTool owner, SceneView view, int icon) {
        super(view, icon);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent event) {
        // Each press swaps the icon and the mode together, then redraws.
        if (getIconResId() != R.drawable.ic_loopon) {
            setIconResource(R.drawable.ic_loopon);
            owner.loopMode = 1;
        } else {
            setIconResource(R.drawable.ic_edit);
            owner.loopMode = 0;
        }
        invalidate();
    }
}
