/*
 * Reverses the stitches of the selected node through SceneManager.reverseStitches. The call is
 * wrapped by updateAfterChange and refreshAfterRemove with the value 2, instead of the selectAll
 * bracket most listeners here use.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class ReverseListener implements View.OnClickListener {
    final ButtonFragment owner;

    ReverseListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        // Snap, Hide, Show, Lock and Unlock use this same pair of calls, each with its own value.
        owner.design.updateAfterChange(2);
        SceneManager.reverseStitches(selectedNode);
        owner.design.refreshAfterRemove(2);
        owner.showToast(R.string.content_descriptor_reverse);
    }
}
