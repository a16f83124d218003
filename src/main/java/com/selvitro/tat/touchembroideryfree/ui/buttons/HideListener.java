/*
 * Clears the drawable flag of the selected node, the inverse of ShowListener, and does nothing
 * while busy is 1 or nothing is selected.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

/**
 * Hides the selected node, between calls passing 516; no announcement is sent.
 */
class HideListener implements View.OnClickListener {
    final ButtonFragment owner;

    HideListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.updateAfterChange(516);
        // The node is notified before its flag changes, the reverse of LockListener, which sets
        // its flag first.
        selectedNode.notifyChanged();
        selectedNode.setDrawable(false);
        owner.design.refreshAfterRemove(516);
    }
}
