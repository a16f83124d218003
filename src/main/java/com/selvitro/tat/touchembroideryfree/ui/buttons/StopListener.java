/*
 * Adds a new child node to the design and sets its high and low bit fields to fixed values. It
 * needs no selection, only that busy is not 1.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class StopListener implements View.OnClickListener {
    final ButtonFragment owner;

    StopListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        owner.design.selectAll();
        // The node is created and both fields are set inside the selectAll and deselectAll
        // bracket.
        DesignObject node = owner.design.addNewChild();
        node.setHighBits(33554432);
        node.setLowBits(1);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_stop_command);
    }
}
