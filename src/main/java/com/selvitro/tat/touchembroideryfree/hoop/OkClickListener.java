/*
 * Confirms the custom dialog by sending the code text built by updateHoopText to the activity's
 * handleHoopSelection, then dismisses the dialog.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.view.View;
import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;

class OkClickListener implements View.OnClickListener {
    final CustomHoopDialogListener owner;

    OkClickListener(CustomHoopDialogListener customHoopDialogListener) {
        this.owner = customHoopDialogListener;
    }

    @Override
    public void onClick(View v) {
        // Set hoop
        TextView code = (TextView)owner.dialog.findViewById(R.id.hoopText);
        CharSequence text = code.getText();
        if (text != null) {
            owner.embroidery.handleHoopSelection(text.toString());
        }
        // Runs even when the text is null, so the dialog closes whether or not a code was sent.
        owner.embroidery.dismissDialog();
    }
}
