/*
 * A button that flips its icon between two lock images on each touch down and sets the owner
 * panel's locked flag to match.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class LockToggleHandle extends IconTextButton {
    final SavedFilesPanel owner;

    LockToggleHandle(SavedFilesPanel savedFilesPanel, SceneView sceneView, int i) {
        super(sceneView, i);
        owner = savedFilesPanel;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            if (getIconResId() == R.drawable.ic_lock_outline) {
                setIconResource(R.drawable.ic_lock_open);
                owner.locked = true;
            } else {
                setIconResource(R.drawable.ic_lock_outline);
                owner.locked = false;
            }
        return 0;
    }
}
