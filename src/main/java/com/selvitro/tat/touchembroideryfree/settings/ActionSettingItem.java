package com.selvitro.tat.touchembroideryfree.settings;

import android.graphics.drawable.Drawable;

/** An action button to show in a list of settings. */
public abstract class ActionSettingItem extends SettingItem {
  public abstract int getTitleRes();

  public abstract void onSelected();

  public abstract Drawable getIcon();

  /**
   * Type code 7 marks action rows apart from other setting items.
   */
  @Override
  public int getType() {
    return 7;
  }
}
