/*
 * A menu button that, when pressed inside a TouchEmbroidery activity, reapplies that activity's
 * fullscreen flags, then ends the menu hold and redraws.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ClearTool extends TouchButton {
    final EmbroideryMenu menu;

    ClearTool(EmbroideryMenu embroideryMenu, SceneView view, int icon, int mode, boolean on) {
        super(view, icon, mode, on);
        this.menu = embroideryMenu;
    }

    @Override
    public void onPress(MotionEvent event) {
        Context c = getSceneView().getContext();
        // Only the host activity offers the flags call, so in any other Context the call is
        // skipped and the hold still ends.
        if (c instanceof TouchEmbroidery) {
            ((TouchEmbroidery) c).setSceneFullscreenFlags();
        }
        this.menu.endHold(-1L);
        invalidate();
    }
}
