/*
 * A menu button that toggles a grid layer. If the SceneHistory holds a node named "grid" it
 * removes it; otherwise it creates a GridScene and adds it with addTool. Either way it shows a
 * toast and ends the owning menu's hold.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.layers.pintograph.GridScene;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class GridToggleWidget extends TouchButton {
    final ToolMenu menu;

    GridToggleWidget(ToolMenu menu, SceneView sceneView, int icon, int x, int y, int text, boolean visible) {
        super(sceneView, icon, x, y, text, visible);
        this.menu = menu;
    }

    @Override
    public void onPress(MotionEvent event) {
        SceneView view = this.getView();
        // The name lookup is the only record of whether the grid is shown, so the button keeps no
        // on/off state of its own.
        if (this.menu.scene.findByName("grid") != null) {
            this.menu.scene.removeByName("grid");
            view.showLongToastResource(R.string.grid_removed);
        } else {
            GridScene grid = GridScene.create(this.menu.scene.scene);
            this.menu.scene.addTool(grid, 1);
            view.showLongToastResource(R.string.grid_shown);
        }

        this.menu.endHold(-1);
        this.invalidate();
    }
}
