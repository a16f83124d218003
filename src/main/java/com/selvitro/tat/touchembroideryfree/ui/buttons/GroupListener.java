/*
 * Groups every node that DesignObject.collectVisible returns for the current view under a new
 * child node, which is then attached to the design. It needs no selection and shows no toast.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

import java.util.ArrayList;

class GroupListener implements View.OnClickListener {
    final ButtonFragment owner;

    GroupListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        ArrayList<DesignObject> list =
                DesignObject.collectVisible(
                        owner.design.getView());
        // A null or empty list stops the click before the design is touched.
        if (list == null || list.isEmpty()) return;
        owner.design.selectAll();
        DesignObject node = owner.design.createChild();
        for (DesignObject item : list) {
            item.notifyChanged();
            // Each item leaves its old parent before joining the new group.
            item.removeFromParent();
        }
        // Inserting at getChildCount appends the items after any children the new node already
        // has, in list order.
        node.insertAll(node.getChildCount(), list);
        owner.design.attachNode(node);
        owner.design.deselectAll();
    }
}
