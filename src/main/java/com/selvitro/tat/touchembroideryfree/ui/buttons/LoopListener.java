/*
 * Closes the open paths of the selected node through SceneManager inside a selectAll and
 * deselectAll bracket, then shows the loop toast.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

/**
 * Runs closeOpenPaths on the selected node; ignored while busy is 1 or nothing is selected.
 */
class LoopListener implements View.OnClickListener {
    final ButtonFragment owner;

    LoopListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.selectAll();
        // The node is notified before closeOpenPaths alters it, and both calls sit inside the
        // bracket.
        selectedNode.notifyChanged();
        SceneManager.closeOpenPaths(selectedNode);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_loop);
    }
}
