/*
 * A button that, when pressed inside a TouchEmbroidery activity, asks it to show statistics; in
 * any other Context the press does nothing.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ToolbarOptionsTool extends TouchButton {
    final EmbroideryMenu menu;

    ToolbarOptionsTool(EmbroideryMenu embroideryMenu, SceneView view, int icon, int mode, boolean on) {
        super(view, icon, mode, on);
        this.menu = embroideryMenu;
    }

    @Override
    public void onPress(MotionEvent event) {
        Context c = getSceneView().getContext();
        // This press neither ends the menu hold nor requests a redraw; it only forwards to the
        // activity.
        if (c instanceof TouchEmbroidery) {
            ((TouchEmbroidery) c).showStatistics();
        }
    }
}
