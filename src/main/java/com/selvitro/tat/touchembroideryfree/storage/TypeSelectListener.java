package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.settings.ChoiceSetting;
import com.selvitro.tat.touchembroideryfree.settings.ObservableSetting;

/**
 * On any change of the watched setting, resets the choice's unsetValue to -1, rebuilds its rows
 * and then redraws the list.
 */
class TypeSelectListener implements ObservableSetting.ValueListener {

    final SaveSettingsFragment owner;
    final ChoiceSetting item;

    TypeSelectListener(SaveSettingsFragment owner, ChoiceSetting item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onValueChanged(ObservableSetting caller, int originalValue, int newValue) {
        item.unsetValue = -1;
        // The version's own refresh ran before unsetValue was reset, so the rows for the new
        // version are built here.
        owner.adapter.refreshAll();
        owner.adapter.notifyDataSetChanged();
    }
}
