package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

/**
 * Menu button that forwards a click to the hosting TouchEmbroidery activity's loadOptionsClick,
 * then selects -1 in the menu.
 */
class LoadOptionsTool extends TouchButton {
    final EmbroideryMenu menu;

    LoadOptionsTool(EmbroideryMenu embroideryMenu, SceneView view, int icon, int mode, boolean on) {
        super(view, icon, mode, on);
        this.menu = embroideryMenu;
    }

    @Override
    public void onPress(MotionEvent event) {
        Context c = getSceneView().getContext();
        // The call is skipped when the view sits in any other Context; the endHold and
        // invalidate below still run.
        if (c instanceof TouchEmbroidery) {
            ((TouchEmbroidery) c).loadOptionsClick(null);
        }
        this.menu.endHold(-1L);
        invalidate();
    }
}
