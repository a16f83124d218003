package com.selvitro.tat.touchembroideryfree.storage;

import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.TextInputSettingItem;

/**
 * Edits the design's filename, which performSave uses to name saved and shared files; a null
 * filename produces "untitled". The hint shows the current value.
 */
class FileNameProperty extends TextInputSettingItem {
    final LayerPropertiesFragment fragment;
    final SceneManager layer;

    FileNameProperty(LayerPropertiesFragment fragment, SceneManager view) {
        this.fragment = fragment;
        layer = view;
    }

    @Override
    public int getInputType() {
        return R.string.layerproperty_filename;
    }

    @Override
    public void onTextCommitted(TextView textView) {
        CharSequence charsequence = textView.getText();
        SceneManager view = layer;
        String s = charsequence.toString();
        view.getView().filename = s;
    }

    @Override
    public String getHint() {
        return layer.getView().filename;
    }
}
