/*
 * A click listener for a directory row's button; each click calls onSelected on whatever item the
 * holder is bound to at that moment.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.view.View;

class DirectoryClickListener implements View.OnClickListener {

    final SettingsAdapter.DirectoryHolder holder;
    final SettingsAdapter adapter;

    DirectoryClickListener (SettingsAdapter.DirectoryHolder directoryHolder, SettingsAdapter settingsAdapter) {
        holder = directoryHolder;
        adapter = settingsAdapter;
    }

    @Override
    public void onClick(View v) {
        holder.item.onSelected();
    }
}
