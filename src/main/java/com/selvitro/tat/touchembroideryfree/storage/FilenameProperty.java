/*
 * Text row for the filename field of the SceneManager's current view. SaveActionProperty adds it
 * for both the save and the share action, and the statistics screen can build it through the
 * second constructor. A commit writes the typed text into the view, and the hint reads the field
 * back. Neither the owner nor the fragment is used by the methods.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.TextInputSettingItem;

class FilenameProperty extends TextInputSettingItem {

    final SceneManager manager;
    final SaveActionProperty owner;
    final LayerPropertiesFragment fragment;

    FilenameProperty(SaveActionProperty owner, SceneManager manager) {
        this.owner = owner;
        this.fragment = null;
        this.manager = manager;
    }

    /** The same field on the statistics screen. */
    FilenameProperty(LayerPropertiesFragment fragment, SceneManager view) {
        this.owner = null;
        this.fragment = fragment;
        manager = view;
    }

    @Override
    public void onTextCommitted(TextView view) {
        // The view is fetched at commit time, so the name is stored on the view the manager holds
        // then.
        manager.getView().filename = view.getText().toString();
    }

    @Override
    public int getTitleRes() {
        return R.string.layerproperty_filename;
    }

    @Override
    public String getHint() {
        // This is the same field written above, so the hint shows the last committed name.
        return manager.getView().filename;
    }
}
