/*
 * Sets the drawable flag of the selected node back to true, the inverse of HideListener, and keeps
 * the same notify-then-set order.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

/**
 * Shows the selected node, between calls passing 516; no announcement is sent.
 */
class ShowListener implements View.OnClickListener {
    final ButtonFragment owner;

    ShowListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        // HideListener passes the identical value to these two calls.
        owner.design.updateAfterChange(516);
        selectedNode.notifyChanged();
        selectedNode.setDrawable(true);
        owner.design.refreshAfterRemove(516);
    }
}
