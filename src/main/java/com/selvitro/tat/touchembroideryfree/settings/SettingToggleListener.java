package com.selvitro.tat.touchembroideryfree.settings;

import android.view.View;

/** Toggles whether a choice setting shows its options, then refreshes its row. */
class SettingToggleListener implements View.OnClickListener {
  final SettingsAdapter.ChoiceHolder holder;
  final SettingsAdapter owner;

  SettingToggleListener(SettingsAdapter.ChoiceHolder holder,
                               SettingsAdapter owner) {
    this.holder = holder;
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Bit 24 sits above the low 24 index bits, so flipping it leaves the selected index unchanged.
    ChoiceSetting choices = holder.item;
    // Flip the flag that makes the options visible.
    choices.setValue(choices.getValue() ^ 0x1000000);
    owner.refreshItem(holder.item);
  }
}
