/*
 * A menu button that creates a MoveHandle for the current view, adds it to the SceneHistory
 * through addTool with argument 2, and ends the owning menu's hold.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class MoveWidget extends TouchButton {
    final ToolMenu menu;

    MoveWidget(ToolMenu menu, SceneView sceneView, int icon, int x, int y, int text, boolean visible) {
        super(sceneView, icon, x, y, text, visible);
        this.menu = menu;
    }

    @Override
    public void onPress(MotionEvent event) {
        MoveHandle moveHandle = MoveHandle.create(this.getView());
        this.menu.scene.addTool(moveHandle, 2);
        this.menu.endHold(-1L);
    }
}
