/*
 * A button that, when pressed, writes the whole design store to a cache file. It then hands that
 * file to the owner panel for sharing with the application/x-tej type. It does nothing unless the
 * host activity is TouchEmbroidery.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

import java.io.File;

class SaveFileHandle extends TouchButton {
    final SavedFilesPanel owner;

    SaveFileHandle(SavedFilesPanel savedFilesPanel, SceneView sceneView, int i) {
        super(sceneView, i);
        owner = savedFilesPanel;
    }

    @Override
    protected void onPress(MotionEvent motionEvent) {
        if (!(getView().getActivity() instanceof TouchEmbroidery))
            return;
        DesignStore designStore = ((TouchEmbroidery) getView().getActivity()).storage;
        // The file name is fixed, so each press writes to the same cache file before sharing it.
        File file = owner.getCacheFile("db.tej");
        designStore.saveTo(file);
        owner.shareFile(file, "application/x-tej");
    }
}
