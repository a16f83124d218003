package com.selvitro.tat.touchembroideryfree.storage;

import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.TextInputSettingItem;

/**
 * Edits the design's comments field; the hint shows the current value.
 */
class CommentsProperty extends TextInputSettingItem {
    final LayerPropertiesFragment fragment;
    final SceneManager layer;

    CommentsProperty(LayerPropertiesFragment fragment, SceneManager view) {
        this.fragment = fragment;
        layer = view;
    }

    @Override
    public int getInputType() {
        return R.string.layerproperty_comments;
    }

    @Override
    public void onTextCommitted(TextView textView) {
        CharSequence charsequence = textView.getText();
        SceneManager view = layer;
        String s = charsequence.toString();
        view.getView().comments = s;
    }

    @Override
    public String getHint() {
        return layer.getView().comments;
    }
}
