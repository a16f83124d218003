/*
 * A click listener for a choice-option row; each click passes the bound option's index to setValue
 * on that option's owner.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.view.View;

class ListClickListener implements View.OnClickListener {

    final SettingsAdapter.ListHolder holder;
    final SettingsAdapter adapter;

    ListClickListener (SettingsAdapter.ListHolder listHolder, SettingsAdapter settingsAdapter) {
        holder = listHolder;
        adapter = settingsAdapter;
    }

    @Override
    public void onClick(View v) {
        holder.item.owner.setValue(holder.item.index);
    }
}
