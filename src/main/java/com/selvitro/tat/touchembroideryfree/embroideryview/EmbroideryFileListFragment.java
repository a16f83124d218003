package com.selvitro.tat.touchembroideryfree.embroideryview;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry;
import com.selvitro.tat.touchembroideryfree.settings.SettingItem;
import com.selvitro.tat.touchembroideryfree.settings.SettingsAdapter;
import com.selvitro.tat.touchembroideryfree.settings.SettingsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses a folder: its subfolders, then the files that FormatRegistry can read. Tapping a folder
 * lists it, tapping a file hands it to the activity, which loads it and closes the browser.
 */
public class EmbroideryFileListFragment extends SettingsFragment {

    /**
     * A null or missing folder starts at the external storage root.
     */
    public static EmbroideryFileListFragment newInstance(String folder) {
        EmbroideryFileListFragment fragment = new EmbroideryFileListFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onNavigationClick(View view) {
        ((TouchEmbroidery) getActivity()).hideFileDirectory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String folder = getArguments() != null ? getArguments().getString("folder") : null;
        File dir = folder != null ? new File(folder) : null;
        if (dir == null || !dir.isDirectory()) {
            dir = Environment.getExternalStorageDirectory();
        }
        showFolder(dir);
    }

    /**
     * Each folder gets a new adapter; ".." comes first when the folder has a parent.
     */
    void showFolder(File dir) {
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        File parent = dir.getParentFile();
        if (parent != null) {
            items.add(new EmbroideryFolderItem(this, parent, ".."));
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                // Unreadable entries are never listed.
                if (f.canRead() && f.isDirectory()) {
                    items.add(new EmbroideryFolderItem(this, f, f.getName()));
                }
            }
            for (File f : files) {
                if (f.canRead() && f.isFile() && FormatRegistry.createReader(f.getName()) != null) {
                    items.add(new EmbroideryFileItem(this, f));
                }
            }
        }
        toolbar.setTitle(dir.getPath());
        RecyclerView list = getView().findViewById(R.id.settings_recyclerview);
        adapter = new SettingsAdapter();
        list.setAdapter(adapter);
        adapter.addItems(items);
    }
}
