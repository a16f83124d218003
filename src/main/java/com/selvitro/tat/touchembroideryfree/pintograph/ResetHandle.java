/*
 * A button that, on touch down, asks the owner panel to open its edit dialog with a null name, a
 * null value and index −1.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ResetHandle extends IconTextButton {
    final SavedFilesPanel owner;

    ResetHandle(SavedFilesPanel savedFilesPanel, SceneView sceneView, int i) {
        super(sceneView, i);
        owner = savedFilesPanel;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        // SaveClickListener treats index −1 as a new entry, so nothing is removed before the put.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            owner.showEditDialog(null, null, -1);
        return 0;
    }
}
