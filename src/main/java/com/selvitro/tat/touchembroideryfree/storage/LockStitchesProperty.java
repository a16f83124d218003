/*
 * Yes/no setting for lock stitches, stored as bit 0x10000 of the SaveSettingsFragment flags, which
 * it reaches through the FileTypeProperty that creates it.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.settings.EnumSetting;

class LockStitchesProperty extends EnumSetting {

    final FileTypeProperty owner;

    LockStitchesProperty(FileTypeProperty owner, int def) {
        super(def);
        this.owner = owner;
    }

    @Override
    public void onValueChanged(int originalValue, int newValue) {
        // Bit 0x10000 of the flags enables lock stitches.
        owner.owner.flags &= ~0x10000;
        // Clearing first and setting only on 1 turns the bit off for any other value, e.g. flags
        // 0x10003 with newValue 0 become 0x00003.
        if (newValue == 1) {
            owner.owner.flags |= 0x10000;
        }
        // The redraw comes before updateSettings here, the reverse of PesVersionProperty's order.
        owner.owner.adapter.notifyDataSetChanged();
        owner.owner.updateSettings();
    }

    @Override
    public int getTitleRes() {
        return R.string.saveproperty_lock_stitches;
    }
}
