/*
 * Hold toggle for the main menu. Starting a hold fills it with seven action items, each given this
 * menu as owner, and then notifies view listeners with code 1. Finishing the hold notifies them
 * with code 2.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;

public class EmbroideryMenu extends HoldToggle {
    public EmbroideryMenu(SceneView sceneView, float w, float h) {
        super(sceneView, w, h, R.drawable.ic_menu);
        setLayoutFlags(128);
    }

    @Override
    public void onHoldFinished(long relativeEventTime) {
        getView().notifyListeners(2);

        markTreeDirty();
    }

    @Override
    public void onHold(long relativeEventTime) {
        addChild(new ExportMenuItem(this, getView(), R.drawable.ic_share, R.string.widget_file_save, false));
        addChild(new LoadOptionsTool(this, getView(), R.drawable.ic_file, R.string.widget_file_load, false));
        addChild(new ToolbarOptionsTool(this, getView(), R.drawable.ic_settings, R.string.widget_action_statistics, false));
        addChild(new ToolbarSaveTool(this, getView(), R.drawable.ic_undo, R.string.widget_action_internalviewer, false));
        addChild(new ClearTool(this, getView(), R.drawable.ic_delete, R.string.action_clear, false));
        addChild(new ToolbarNewTool(this, getView(), R.drawable.ic_info_outline, R.string.action_about, false));
        addChild(new ExitButton(this, getView(), R.drawable.ic_undo, R.string.action_exit, false));

        // Listeners hear 1 only after every item is attached. markTreeDirty then follows so the
        // tree is redrawn with its new children.
        getView().notifyListeners(1);

        markTreeDirty();
    }
}
