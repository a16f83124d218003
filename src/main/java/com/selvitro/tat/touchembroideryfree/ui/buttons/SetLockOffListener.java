package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

/**
 * Clears skip-clip on the selected node, between calls passing 516; no announcement is sent.
 */
class SetLockOffListener implements View.OnClickListener {
    final ButtonFragment owner;

    SetLockOffListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.updateAfterChange(516);
        // Here notifyChanged comes before the setter.
        selectedNode.notifyChanged();
        selectedNode.setSkipClip(false);
        owner.design.refreshAfterRemove(516);
    }
}
