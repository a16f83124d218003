/*
 * An icon button that, on touch-down only, opens a saved-files panel labelled "Ribbon" over the
 * ribbon tool's tracker list and recentres it; every touch returns mode code 0.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.SavedFilesPanel;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

public class RibbonSettingsButton extends IconTextButton {
    private final TrackerList trackerList;

    public RibbonSettingsButton(SceneView parent, RibbonTool dashedTool) {
        super(parent, R.drawable.ic_settings);
        // Keeps the tool's own list object, so the panel works on the same trackers the tool draws
        // and saves.
        trackerList = dashedTool.getTrackers();
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            new SavedFilesPanel(getView(), trackerList, "Ribbon").recenter();
            invalidate();
        }
        return 0;
    }
}
