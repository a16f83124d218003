/*
 * Runs SceneManager.resetStitches on the selected node between selectAll and deselectAll. It pairs
 * with LengthenListener, which calls applyDensity in the same place.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class ShortenListener implements View.OnClickListener {
    final ButtonFragment owner;

    ShortenListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        // The click returns with no design change and no toast while busy is 1 or when nothing is
        // selected.
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        owner.design.selectAll();
        SceneManager.resetStitches(selectedNode);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_short);
    }
}
