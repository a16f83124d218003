package com.selvitro.tat.touchembroideryfree.storage;

import android.os.Bundle;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.ResourceSettingItem;
import com.selvitro.tat.touchembroideryfree.settings.SettingItem;
import com.selvitro.tat.touchembroideryfree.settings.SettingsFragment;

import java.util.ArrayList;

/**
 * Scene settings: the toggle for showing unselected lines, with a preview row below it.
 */
public class ScenePropertiesFragment extends SettingsFragment {

    @Override
    protected void onNavigationClick(View view) {
        ((TouchEmbroidery)getActivity()).hideSettings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        SceneManager layer = ((TouchEmbroidery)getActivity()).getManager();
        // The preview draws an unselected line of this scene, so it shows or hides with the scene
        // flag 65536 that the toggle sets.
        ResourceSettingItem preview = new ResourceSettingItem(layer, null, false);
        items.add(new UnselectedLineSetting(this, layer.hasFlag(65536), layer, preview));
        items.add(preview);
        adapter.addItems(items);
    }
}
