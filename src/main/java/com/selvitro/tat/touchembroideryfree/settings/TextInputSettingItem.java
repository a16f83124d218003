package com.selvitro.tat.touchembroideryfree.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/** A setting edited as text; the text is committed on an editor action or focus change. */
public abstract class TextInputSettingItem extends SettingItem
    implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
  public abstract String getHint();

  public abstract int getTitleRes();

  @Override
  public int getType() {
    return 3;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    onTextCommitted(v);
    // False leaves the action unconsumed, so the editor's default handling still runs.
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Commits on focus gained as well as lost, so a commit may repeat.
    if (v instanceof TextView) {
      onTextCommitted(((TextView) v));
    }
  }

  protected abstract void onTextCommitted(TextView v);
}
