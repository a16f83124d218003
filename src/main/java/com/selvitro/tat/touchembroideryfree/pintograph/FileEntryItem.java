/*
 * A text row in SavedFilesPanel. On touch-down it loads its key field into the panel's target. It
 * then opens the edit dialog when the panel is locked, or calls the scene view's restorePrevious
 * otherwise.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TextLabel;

class FileEntryItem extends TextLabel {
    /**
     * The row's position in the store section, which is passed on to the edit dialog's save
     * listener.
     */
    final int index;
    final String value;
    final String key;
    final SavedFilesPanel owner;

    FileEntryItem(SavedFilesPanel panel, SceneView view, String text, String key, String value, int index) {
        super(view, text);
        this.owner = panel;
        this.key = key;
        this.value = value;
        this.index = index;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.target.setPath(key);
            if (owner.locked) {
                owner.showEditDialog(value, key, index);
            }
            else {
                getSceneView().restorePrevious();
            }
        }
        return 0;
    }
}
