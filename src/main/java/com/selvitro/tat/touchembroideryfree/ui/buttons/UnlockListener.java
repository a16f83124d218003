/*
 * Clears the locked flag of the selected node, the inverse of LockListener, changing the flag
 * before notifyChanged.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

/**
 * Unlocks the selected node, between calls passing 4; no announcement is sent.
 */
class UnlockListener implements View.OnClickListener {
    final ButtonFragment owner;

    UnlockListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        // The flag is cleared after updateAfterChange and before refreshAfterRemove, the same
        // order LockListener keeps.
        owner.design.updateAfterChange(4);
        selectedNode.setLocked(false);
        selectedNode.notifyChanged();
        owner.design.refreshAfterRemove(4);
    }
}
