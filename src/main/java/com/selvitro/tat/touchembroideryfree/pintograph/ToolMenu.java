/*
 * A hold-to-open menu of tool buttons. Each hold flips the arrow icon down, builds nine fresh
 * buttons in a column of cells, adds them as children and notifies view listeners. When the hold
 * finishes, the icon flips back and listeners are notified again. Every button receives this menu
 * so it can reach the shared SceneHistory and end the hold after acting.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;

public class ToolMenu extends HoldToggle {
    /**
     * Each child button reaches the SceneHistory through this field to look up, remove or add
     * scene tools.
     */
    final SceneHistory scene;

    public ToolMenu(SceneHistory scene, SceneView sceneView, float x, float y) {
        super(sceneView, x, y, R.drawable.ic_keyboard_arrow_up);
        this.scene = scene;
    }

    @Override
    public void onHoldFinished(long start) {
        // Restores the up arrow and marks the tree dirty before notifying, so listeners see the
        // closed state.
        this.updateState(R.drawable.ic_keyboard_arrow_up);
        this.markTreeDirty();
        this.getView().notifyListeners(2);
    }

    @Override
    public void onHold(long time) {
        this.updateState(R.drawable.ic_keyboard_arrow_down);
        // Buttons take cells (0, 1) through (0, 9), one per row, and are all created with visible
        // set to false.
        AddToolTouch widget0 = new AddToolTouch(this, this.getView(), R.drawable.ic_spin_mirror, 0, 1, R.string.widget_spinmirror, false);
        SettingsTouch widget1 = new SettingsTouch(this, this.getView(), R.drawable.ic_photo, 0, 2, R.string.widget_image, false);
        PenTouch widget2 = new PenTouch(this, this.getView(), R.drawable.ic_fractal, 0, 3, R.string.widget_fractal, false);
        LineTouch widget3 = new LineTouch(this, this.getView(), R.drawable.ic_circlelarge, 0, 4, R.string.widget_cycloclcloid, false);
        ShapeTouch widget4 = new ShapeTouch(this, this.getView(), R.drawable.ic_texture, 0, 5, R.string.widget_harmonograph, false);
        ArmTouch widget5 = new ArmTouch(this, this.getView(), R.drawable.ic_circle, 0, 6, R.string.widget_pintograph, false);
        OpenTouch widget6 = new OpenTouch(this, this.getView(), R.drawable.ic_hoop, 0, 7, R.string.widget_hoop, false);
        MoveWidget widget7 = new MoveWidget(this, this.getView(), R.drawable.ic_hand, 0, 8, R.string.widget_move, false);
        GridToggleWidget widget8 = new GridToggleWidget(this, this.getView(), R.drawable.ic_apps, 0, 9, R.string.widget_grid, false);
        this.addChild(widget0);
        this.addChild(widget1);
        this.addChild(widget2);
        this.addChild(widget3);
        this.addChild(widget4);
        this.addChild(widget5);
        this.addChild(widget6);
        this.addChild(widget7);
        this.addChild(widget8);
        this.markTreeDirty();
        // Listeners get 1 here and 2 when the hold finishes, each after the tree is marked dirty.
        this.getView().notifyListeners(1);
    }
}
