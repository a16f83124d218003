/*
 * Menu item that, when pressed, asks the hosting TouchEmbroidery activity to finish through its
 * back-press path, then ends the owning menu's hold and redraws.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ExitButton extends TouchButton {
    final EmbroideryMenu owner;

    ExitButton(EmbroideryMenu owner, SceneView sceneView, int icon, int title, boolean showText) {
        super(sceneView, icon, title, showText);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent e) {
        Context context = getSceneView().getContext();
        // When the scene view sits in any other Context, the finish call is skipped, but the hold
        // still ends.
        if (context instanceof TouchEmbroidery) {
            ((TouchEmbroidery) context).finishBackPressed();
        }

        owner.endHold(-1);

        invalidate();
    }
}
