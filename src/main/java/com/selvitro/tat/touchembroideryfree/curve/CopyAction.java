/*
 * A touch button in the pattern list that, on touch-down, takes the segment picked by the tool's
 * path indicator from the current pattern and stores it as a path string in the activity's design
 * store. It then rebuilds the list. It returns 0 for every event and acts on no other action.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class CopyAction extends IconTextButton {

    final PatternListPanel owner;

    CopyAction(PatternListPanel patternListPanel, SceneView view, int iconId) {
        super(view, iconId);
        this.owner = patternListPanel;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ShapePath currentPath = this.owner.owner.owner.getPattern();
            // With no pattern nothing is stored and the list is not refreshed.
            if (currentPath == null) {
                return 0;
            }
            float[] segment = currentPath.getSegment(this.owner.owner.pathIndicator.getSelectedIndex());
            String pattern = ShapePath.toPathString(segment);
            if (getView().getActivity() instanceof TouchEmbroidery) {
                ((TouchEmbroidery) getView().getActivity()).storage.addStitch(pattern);
            }

            this.owner.refreshPatterns();
            invalidate();
        }
        return 0;
    }
}
