/*
 * Cuts the selected node. The activity first saves to CLIPBOARD.te, the file CopyListener writes
 * and PasteListener reads, and then SceneManager.cleanupEmpty runs on the node between selectAll
 * and deselectAll.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class CutListener implements View.OnClickListener {
    final ButtonFragment owner;

    CutListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        TouchEmbroidery app = (TouchEmbroidery) owner.getActivity();
        // The save runs before cleanupEmpty touches the node. Swapping the two would save only
        // after the node has been processed.
        if (app != null) app.saveFile("CLIPBOARD.te");
        owner.design.selectAll();
        SceneManager.cleanupEmpty(selectedNode);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_cut);
    }
}
