/*
 * Text label that LayerTools places under its button row and retitles with the selected tool's
 * text resource; every touch returns 3 and getKind reports 1.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TextLabel;

class AppNameButton extends TextLabel {
    final LayerTools tools;

    AppNameButton(LayerTools tools, SceneView view, float x, float y, int text, float height) {
        super(view, x, y, text, height);
        this.tools = tools;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
		return 3;
    }

    @Override
    public int getKind() {
        return 1;
    }
}
