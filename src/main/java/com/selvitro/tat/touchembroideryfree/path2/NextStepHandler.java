/*
 * Moves the owner's selection one stitch forward on each hold event through
 * StitchIndex.offsetIndex, crossing into the next group when needed. It then points hoverIndex at
 * the stitch after that, moves the slider to the new absolute index and centers the view.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class NextStepHandler extends HoldButton {

    final PathEditTool owner;

    NextStepHandler(PathEditTool owner, SceneView view, float viewX, float viewY, float viewWidth, int icon) {
        super(view, viewX, viewY, viewWidth, icon);
        this.owner = owner;
    }

    @Override
    public void onHold(MotionEvent event) {
        owner.selectedIndex = owner.model.offsetIndex(owner.selectedIndex, 1);
        owner.hoverIndex = owner.model.offsetIndex(owner.selectedIndex, 1);
        owner.slider.setValue(owner.model.absoluteIndex(owner.selectedIndex));
        owner.centerOnPoint(owner.selectedIndex);
    }

}
