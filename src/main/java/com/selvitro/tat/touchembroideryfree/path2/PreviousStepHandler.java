/*
 * Moves the owner's selection one stitch back per hold event through StitchIndex.offsetIndex, then
 * sets hoverIndex to the stitch after it, syncs the slider and centers the view. At stitch 0 of
 * group 0 the lookup of group -1 fails, so the selection stays unchanged.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class PreviousStepHandler extends HoldButton {

    final PathEditTool owner;

    PreviousStepHandler(PathEditTool owner, SceneView view, float viewX, float viewY, float viewWidth, int icon) {
        super(view, viewX, viewY, viewWidth, icon);
        this.owner = owner;
    }

    @Override
    public void onHold(MotionEvent event) {
        owner.selectedIndex = owner.model.offsetIndex(owner.selectedIndex, -1);
        owner.hoverIndex = owner.model.offsetIndex(owner.selectedIndex, 1);
        owner.slider.setValue(owner.model.absoluteIndex(owner.selectedIndex));
        owner.centerOnPoint(owner.selectedIndex);
    }

}
