/*
 * Runs SceneManager.smooth on the selected node, wrapped by updateAfterChange and
 * refreshAfterRemove with one shared value instead of the selectAll bracket, then shows the snap
 * toast.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class SnapListener implements View.OnClickListener {
    final ButtonFragment owner;

    SnapListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        // This value differs from the ones Reverse, Hide, Show, Lock and Unlock pass to the same
        // two calls.
        owner.design.updateAfterChange(767);
        SceneManager.smooth(selectedNode);
        owner.design.refreshAfterRemove(767);
        owner.showToast(R.string.content_descriptor_snap);
    }
}
