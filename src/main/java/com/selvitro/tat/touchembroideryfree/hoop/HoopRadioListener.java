/*
 * Rebuilds the custom dialog's hoop code whenever the checked button in either the unit or the
 * shape radio group changes.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.widget.RadioGroup;

class HoopRadioListener implements RadioGroup.OnCheckedChangeListener {
    final CustomHoopDialogListener owner;

    HoopRadioListener(CustomHoopDialogListener customHoopDialogListener) {
        this.owner = customHoopDialogListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        owner.updateHoopText();
    }
}
