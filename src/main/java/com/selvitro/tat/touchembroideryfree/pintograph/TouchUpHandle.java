/*
 * A button that, on lift, removes the owner tool from its parent and drops its matrices without
 * calling commitMatrices.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class TouchUpHandle extends IconTextButton {
    final SpinMirrorTool owner;

    TouchUpHandle(SpinMirrorTool spinMirrorEditor, SceneView sceneView,int i) {
        super(sceneView, i);
        owner = spinMirrorEditor;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.removeFromParent();
            owner.matrices = null;
            // Returns 1 on lift and 0 for every other action.
            return 1;
        }
        return 0;
    }
}
