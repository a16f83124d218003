/*
 * Duplicates the selected node. SceneManager.copyTo fills the node returned by getCurrentNode from
 * the selection, and that node is then attached to the design and made the selected node.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class DuplicateListener implements View.OnClickListener {
    final ButtonFragment owner;

    DuplicateListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.selectAll();
        // The target node is fetched inside the bracket, and setSelected on it comes before
        // deselectAll closes the bracket.
        DesignObject node = owner.design.getCurrentNode();
        SceneManager.copyTo(selectedNode, node);
        owner.design.attachNode(node);
        owner.design.setSelected(node);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_duplicate);
    }
}
