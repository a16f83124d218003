/*
 * Setting for the PES file version, stored as bit 0x20000 of the SaveSettingsFragment flags.
 * FileTypeProperty checks that bit to decide whether the PES metadata rows appear. The description
 * turns the bit back into the text "1" or "6".
 */
package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.settings.EnumSetting;

class PesVersionProperty extends EnumSetting {

    final SaveSettingsFragment owner;

    PesVersionProperty(SaveSettingsFragment owner, int titleId) {
        super(titleId);
        this.owner = owner;
    }

    @Override
    public void onValueChanged(int originalValue, int newValue) {
        // Bit 0x20000 selects PES version 6 instead of version 1.
        if (newValue == 1) {
            // Only the value 1 sets the bit; any other value clears it.
            owner.flags |= 0x00020000;
        } else {
            owner.flags &= ~0x00020000;
        }

        // updateSettings runs before the list is redrawn, so the redraw sees the updated settings.
        owner.updateSettings();
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public int getTitleRes() {
        return R.string.saveproperty_pes_version;
    }

    @Override
    public String getDescription() {
        // The mask leaves only 0 or 0x20000, so every flags value matches one of the two cases.
        switch (owner.flags & 0x00020000) {
            case 0x00000000:
                return "1";

            case 0x00020000:
                return "6";
        }

        return null;
    }
}
