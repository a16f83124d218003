/*
 * Opens the custom-hoop dialog when its button is clicked and keeps a hoop code string in the
 * dialog's hoopText view in step with the unit and shape radio groups and the width and height
 * fields. onClick creates the dialog, stores it in the shared dialog field, and attaches a
 * HoopRadioListener, a HoopInputWatcher and an OkClickListener to it. The radio listener calls
 * back into updateHoopText, and the OK listener reads the same dialog field to pass the finished
 * code to the activity. updateHoopText does nothing until onClick has stored a dialog.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.app.Dialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

class CustomHoopDialogListener implements View.OnClickListener {

    final HoopView hoopView;
    final TouchEmbroidery embroidery;
    /**
     * Replaced on every click of the custom button, so the helper listeners see the most recently
     * created dialog. It is null before the first click, or when the activity returned no dialog.
     */
    Dialog dialog;

    CustomHoopDialogListener(HoopView hoopView, TouchEmbroidery activity) {
        this.hoopView = hoopView;
        embroidery = activity;
    }

    /**
     * Builds "n/custom/" followed by a unit letter, a shape letter, the width text, a space and
     * the height text. For example, centimetres, oval, 10 and 8 give "n/custom/cr10 8". A letter
     * is left out when no button in its group is checked, and the field text is copied exactly as
     * typed.
     */
    void updateHoopText() {
        if (dialog == null) return;
        TextView code = (TextView) dialog.findViewById(R.id.hoopText);
        StringBuilder sb = new StringBuilder();
        sb.append("n/custom/");
        EditText input_w = (EditText) dialog.findViewById(R.id.hoop_input_width);
        EditText input_h = (EditText) dialog.findViewById(R.id.hoop_input_height);
        if (((RadioButton) dialog.findViewById(R.id.hoop_radio_unit_cm)).isChecked()) {
            sb.append('c');
        }
        if (((RadioButton) dialog.findViewById(R.id.hoop_radio_unit_mm)).isChecked()) {
            sb.append('m');
        }
        if (((RadioButton) dialog.findViewById(R.id.hoop_radio_unit_inch)).isChecked()) {
            sb.append('i');
        }
        if (((RadioButton) dialog.findViewById(R.id.hoop_radio_shape_oval)).isChecked()) {
            sb.append('r');
            sb.append(input_w.getText().toString());
            sb.append(' ');
            sb.append(input_h.getText().toString());
        }
        if (((RadioButton) dialog.findViewById(R.id.hoop_radio_shape_rect)).isChecked()) {
            sb.append('q');
            sb.append(input_w.getText().toString());
            sb.append(' ');
            sb.append(input_h.getText().toString());
        }
        if (((RadioButton) dialog.findViewById(R.id.hoop_radio_shape_rounded_rect)).isChecked()) {
            sb.append('Q');
            sb.append(input_w.getText().toString());
            sb.append(' ');
            sb.append(input_h.getText().toString());
        }
        code.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        dialog = embroidery.createDialog(R.layout.dialog_hoop_custom);

        // Add listeners
        HoopRadioListener listener = new HoopRadioListener(this);
        // If the activity produced no dialog, no listeners are attached and updateHoopText stays a
        // no-op.
        if (dialog == null) {
            return;
        }
        RadioGroup unitGroup = (RadioGroup) dialog.findViewById(R.id.hoop_radio_unit);
        RadioGroup shapeGroup = (RadioGroup) dialog.findViewById(R.id.hoop_radio_shape);
        unitGroup.setOnCheckedChangeListener(listener);
        shapeGroup.setOnCheckedChangeListener(listener);

        EditText input_w = (EditText) dialog.findViewById(R.id.hoop_input_width);
        EditText input_h = (EditText) dialog.findViewById(R.id.hoop_input_height);
        TextWatcher changeListener = new HoopInputWatcher(this);
        input_w.addTextChangedListener(changeListener);
        input_h.addTextChangedListener(changeListener);

        // Add listener: OK button
        Button ok = (Button) dialog.findViewById(R.id.hoop_ok_button);
        ok.setOnClickListener(new OkClickListener(this));
    }
}
