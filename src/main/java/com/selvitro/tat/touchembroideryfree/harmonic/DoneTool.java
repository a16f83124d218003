package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

/**
 * Commits the pattern to the editor as one edit, then closes the tool.
 */
class DoneTool extends IconTextButton {
    final PatternView owner;

    DoneTool(PatternView owner, SceneView sceneView, int i) {
        super(sceneView, i);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return 2;
        owner.editor.selectAll();
        // The path is added between selectAll and deselectAll so it lands as a single edit.
        owner.editor.addStitchNode(owner.drawer);
        owner.editor.deselectAll();
        owner.editor.deselectIfUnchanged();
        // With drawer null, resamplePath returns at once, so later calls cannot change the committed
        // path.
        owner.drawer = null;
        owner.removeFromParent();
        invalidate();
        return 1;
    }
}
