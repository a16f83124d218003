/*
 * Asks the activity to save to the internal file CLIPBOARD.te, which PasteListener later reads
 * back, and does not change the design itself.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class CopyListener implements View.OnClickListener {
    final ButtonFragment owner;

    CopyListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        // Only a busy value of exactly 1 blocks the click, and so does having no selection.
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        TouchEmbroidery app = (TouchEmbroidery) owner.getActivity();
        // With no attached activity the save is skipped, yet the toast below still shows.
        if (app != null) app.saveFile("CLIPBOARD.te");
        owner.showToast(R.string.layerview_button_copy);
    }
}
