/*
 * Merges the stitches of the selected node into one TaggedPath via SceneManager.mergeStitches. It
 * then removes the node from its parent and adds the path to the design as a new stitch node.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class LinkListener implements View.OnClickListener {
    final ButtonFragment owner;

    LinkListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.selectAll();
        // mergeStitches runs while the node is still attached, and the removal comes only after
        // the path exists.
        TaggedPath path = SceneManager.mergeStitches(selectedNode);
        selectedNode.removeFromParent();
        owner.design.addStitchNode(path);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_link);
    }
}
