package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.settings.ActionSettingItem;
import com.selvitro.tat.touchembroideryfree.settings.ObservableSetting;

/**
 * On any value change of the watched setting, redraws the given action item in the owner's list.
 */
class ItemSelectListener implements ObservableSetting.ValueListener {

    final SaveSettingsFragment owner;
    final ActionSettingItem item;

    ItemSelectListener(SaveSettingsFragment owner, ActionSettingItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onValueChanged(ObservableSetting caller, int originalValue, int newValue) {
        // Runs on every change, whatever the old and new values are.
        owner.adapter.refreshItem(item);
    }
}
