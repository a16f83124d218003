/*
 * Sets the locked flag of the selected node. UnlockListener runs the same steps with false.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

/**
 * Locks the selected node, between calls passing 4; no announcement is sent.
 */
class LockListener implements View.OnClickListener {
    final ButtonFragment owner;

    LockListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.updateAfterChange(4);
        // The flag is set before notifyChanged, unlike Hide and Show, which notify first.
        selectedNode.setLocked(true);
        selectedNode.notifyChanged();
        owner.design.refreshAfterRemove(4);
    }
}
