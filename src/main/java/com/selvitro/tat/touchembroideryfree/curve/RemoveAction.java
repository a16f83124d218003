/*
 * A touch button in the pattern list that, on touch-down, deletes the selected stitch from the
 * design store and rebuilds the palette. It returns 0 for every event.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RemoveAction extends IconTextButton {

    final PatternListPanel owner;

    RemoveAction(PatternListPanel patternListPanel, SceneView view, int iconId) {
        super(view, iconId);
        this.owner = patternListPanel;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The index comes from listPanel.getSelectedIndex(). Other activities skip the removal, but
            // the list is refreshed either way.
            if (getView().getActivity() instanceof TouchEmbroidery) {
                ((TouchEmbroidery) getView().getActivity()).storage.removeStitch(owner.listPanel.getSelectedIndex());
            }
            // Rebuilding after the removal drops the deleted entry and renumbers the rest in the
            // store's order.
            this.owner.refreshPatterns();
            invalidate();
        }
        return 0;
    }
}
