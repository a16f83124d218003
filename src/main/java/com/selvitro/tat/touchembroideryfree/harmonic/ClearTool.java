/*
 * On a press, detaches the whole pattern from its parent. Unlike DoneTool, it never hands the
 * drawer path to the editor, so the pattern is not committed anywhere.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ClearTool extends IconTextButton {
    final PatternView owner;

    ClearTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        owner.removeFromParent();
        invalidate();
        return 1;
    }
}
