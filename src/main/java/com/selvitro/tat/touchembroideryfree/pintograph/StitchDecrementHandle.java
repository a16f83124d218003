/*
 * A button that, on touch down, deletes the last entry stored under the owner panel's file key,
 * then flags the widget and rebuilds the panel's list.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class StitchDecrementHandle extends IconTextButton {
    final SavedFilesPanel owner;

    StitchDecrementHandle(SavedFilesPanel savedFilesPanel, SceneView sceneView, int i) {
        super(sceneView, i);
        owner = savedFilesPanel;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Outside TouchEmbroidery, the touch returns 1 with no change, and an empty entry list
            // returns 0 with no change.
            if (!(getView().getActivity() instanceof TouchEmbroidery))
                return 1;
            DesignStore designStore = ((TouchEmbroidery) getView().getActivity()).storage;
            int count = designStore.getCount(owner.fileKey);
            if (count == 0)
                return 0;
            // count − 1 is the last index, so with 3 entries the one at index 2 is removed.
            designStore.removeAt(owner.fileKey, count - 1);
            getView().notifyWidgetFlags(0x800200);
            // The list node is cleared and refilled from buildFileList, as SaveClickListener does
            // after a save.
            owner.second.clear();
            owner.second.addChild(owner.buildFileList());
            invalidate();
        }

        return 0;
    }
}
