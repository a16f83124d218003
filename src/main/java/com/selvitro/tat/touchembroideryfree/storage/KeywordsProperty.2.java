package com.selvitro.tat.touchembroideryfree.storage;

import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.TextInputSettingItem;

/**
 * Edits the design's keywords field; the hint shows the current value.
 */
class KeywordsProperty extends TextInputSettingItem {
    final LayerPropertiesFragment fragment;
    final SceneManager layer;

    KeywordsProperty(LayerPropertiesFragment fragment, SceneManager view) {
        this.fragment = fragment;
        layer = view;
    }

    @Override
    public int getInputType() {
        return R.string.layerproperty_keywords;
    }

    @Override
    public void onTextCommitted(TextView textView) {
        CharSequence charsequence = textView.getText();
        SceneManager view = layer;
        String s = charsequence.toString();
        view.getView().keywords = s;
    }

    @Override
    public String getHint() {
        return layer.getView().keywords;
    }
}
