/*
 * Gives the selected node a random colour and sets it between selectAll and deselectAll.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class RecolorListener implements View.OnClickListener {
    final ButtonFragment owner;

    RecolorListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        // random opaque RGB color
        int color = 0xff000000
                | (int) Math.rint(Math.random()
                * 0xffffff);
        owner.design.selectAll();
        selectedNode.setColor(color);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_recolor);
    }
}
