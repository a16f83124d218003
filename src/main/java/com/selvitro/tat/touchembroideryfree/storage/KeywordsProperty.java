package com.selvitro.tat.touchembroideryfree.storage;

import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.TextInputSettingItem;

/**
 * Text field that edits the scene view's keywords. It is listed only for PES with the version 6
 * bit set.
 */
class KeywordsProperty extends TextInputSettingItem {

    final SceneManager manager;
    final FileTypeProperty owner;
    final LayerPropertiesFragment fragment;

    KeywordsProperty(FileTypeProperty owner, SceneManager manager) {
        this.owner = owner;
        this.fragment = null;
        this.manager = manager;
    }

    /** The same field on the statistics screen. */
    KeywordsProperty(LayerPropertiesFragment fragment, SceneManager view) {
        this.owner = null;
        this.fragment = fragment;
        manager = view;
    }

    @Override
    public void onTextCommitted(TextView view) {
        String value = view.getText().toString();
        // Overwrites the keywords on every commit, even when the text is empty or unchanged.
        manager.getView().keywords = value;
    }

    @Override
    public int getTitleRes() {
        return R.string.layerproperty_keywords;
    }

    @Override
    public String getHint() {
        return manager.getView().keywords;
    }
}
