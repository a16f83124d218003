/*
 * Hold button that deletes the selected stitch and steps the selection back one. Leaving the
 * button deselects everything in the editor, and onUpdate selects it all again.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class StepDownHandler extends HoldButton {

    final PathEditTool owner;

    StepDownHandler(PathEditTool owner, SceneView view, float viewX, int icon) {
        super(view, viewX, icon);
        this.owner = owner;
    }

    @Override
    public void onExit() {
        owner.editor.deselectAll();
    }

    @Override
    public void onUpdate() {
        owner.editor.selectAll();
    }

    @Override
    public void onHold(MotionEvent event) {
        owner.model.removeStitch(owner.selectedIndex);
        // Runs after the removal: with stitch 3 of a group removed, the selection moves to stitch
        // 2. Removing stitch 0 of group 0 keeps index 0, which now holds the former second stitch.
        owner.selectedIndex = owner.model.offsetIndex(owner.selectedIndex, -1);
        owner.hoverIndex = owner.model.offsetIndex(owner.selectedIndex, 1);
        owner.centerOnPoint(owner.selectedIndex);
        // Called after the model shrinks and before setValue, so the new absolute index is the
        // last value applied to the slider.
        owner.resetSlider();
        owner.slider.setValue(owner.model.absoluteIndex(owner.selectedIndex));
    }

}
