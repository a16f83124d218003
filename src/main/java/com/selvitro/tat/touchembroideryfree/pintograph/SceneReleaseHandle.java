/*
 * A button that, on lift, applies the owner tool's matrices to every object in the editor and then
 * removes the tool.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class SceneReleaseHandle extends IconTextButton {
    final SpinMirrorTool owner;

    SceneReleaseHandle(SpinMirrorTool spinMirrorEditor, SceneView sceneView, int i) {
        super(sceneView, i);
        owner = spinMirrorEditor;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The select-all before commitMatrices and the deselect after it limit the commit to
            // this call. matrices is set to null only after the commit has used it.
            owner.editor.selectAll();
            owner.commitMatrices();
            owner.editor.deselectAll();
            owner.removeFromParent();
            owner.matrices = null;
            invalidate();
            // Returns 1 on lift and 0 for every other action.
            return 1;
        }
        return 0;
    }
}
