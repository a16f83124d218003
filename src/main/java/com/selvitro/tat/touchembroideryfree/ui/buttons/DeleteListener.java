/*
 * Deletes the selected node through SceneManager.cleanupEmpty, bracketed by selectAll and
 * deselectAll. It then makes the node's former parent the selection when the node had one.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class DeleteListener implements View.OnClickListener {
    final ButtonFragment owner;

    DeleteListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.selectAll();
        selectedNode.notifyChanged();
        // The parent is read before cleanupEmpty runs because it is needed afterwards for
        // setSelected. A node with no parent means setSelected is not called at all.
        DesignObject parent =
                selectedNode.getParent();
        SceneManager.cleanupEmpty(selectedNode);
        owner.design.deselectAll();
        if (parent != null)
            owner.design.setSelected(parent);
        owner.showToast(R.string.content_descriptor_delete);
    }
}
