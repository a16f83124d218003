/*
 * A menu button that, when pressed inside the TouchEmbroidery activity, opens that activity's
 * export options, then ends the owning menu's hold and redraws.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ExportMenuItem extends TouchButton {
    final EmbroideryMenu menu;

    ExportMenuItem(EmbroideryMenu menu, SceneView view, int tip, int index, boolean primary) {
        super(view, tip, index, primary);
        this.menu = menu;
    }

    @Override
    public void onPress(MotionEvent event) {
        Context view = getSceneView().getContext();
        if (view instanceof TouchEmbroidery) {
            ((TouchEmbroidery ) view).exportOptionsClick(null);
        }
        // This runs whether or not the activity was found, so every press ends the menu's hold.
        menu.endHold(-1L);
        invalidate();
    }
}
