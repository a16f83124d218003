package com.selvitro.tat.touchembroideryfree.settings;

import android.graphics.drawable.Drawable;

/** An action button that has associated a title and an icon. */
public abstract class TitledActionItem extends SettingItem {
  public abstract String getTitle();

  public abstract void onSelected();

  public abstract Drawable getIcon();

  /** Returns -1 unless overridden. */
  public int getTitleRes() {
    return -1;
  }

  /**
   * Type code 9 keeps these rows apart from ActionSettingItem, which returns 7.
   */
  @Override
  public int getType() {
    return 9;
  }
}
