/*
 * Settings screen that lists the design files the app keeps in private storage. When the view is
 * created, it reads the activity's file list and keeps the names ending in .te. It adds one
 * RecentDesignItem per match to the adapter. The navigation button hides the activity's undo
 * viewer.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import android.os.Bundle;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.settings.SettingItem;
import com.selvitro.tat.touchembroideryfree.settings.SettingsFragment;

import java.util.ArrayList;

public class SaveFileFragment extends SettingsFragment {

    @Override
    protected void onNavigationClick(View view) {
        ((TouchEmbroidery)getActivity()).hideUndoViewer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<SettingItem> items = new ArrayList<>();
        TouchEmbroidery app = (TouchEmbroidery)getActivity();
        String[] files = app.fileList();

        // List the pattern files kept in the app's private storage.
        for (String file : files) {
            // The match is case-sensitive, so a name ending in .TE is skipped.
            if (file.endsWith(".te")) {
                items.add(new RecentDesignItem(file, app, file));
            }
        }

        // All rows are added in one call, in the order fileList returned them.
        adapter.addItems(items);
    }
}
