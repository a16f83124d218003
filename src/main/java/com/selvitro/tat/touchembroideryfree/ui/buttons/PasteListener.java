/*
 * Reads CLIPBOARD.te back through the activity, the file that CopyListener and CutListener write,
 * between selectAll and deselectAll. It needs no selection.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

class PasteListener implements View.OnClickListener {
    final ButtonFragment owner;

    PasteListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        TouchEmbroidery app;
        app = (TouchEmbroidery) owner.getActivity();
        owner.design.selectAll();
        // Without an attached activity nothing is read, yet the bracket calls and the toast still
        // run.
        if (app != null) app.readInternalFile("CLIPBOARD.te");
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_paste);
    }
}
