/*
 * A click listener for an action row's image button; each click calls onSelected on the item the
 * holder is bound to at that moment.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.view.View;

class ImageButtonClickListener implements View.OnClickListener {

    final SettingsAdapter.ImageButtonHolder holder;
    final SettingsAdapter adapter;

    ImageButtonClickListener (SettingsAdapter.ImageButtonHolder imageButtonHolder, SettingsAdapter settingsAdapter) {
        holder = imageButtonHolder;
        adapter = settingsAdapter;
    }

    @Override
    public void onClick(View v) {
        holder.item.onSelected();
    }
}
