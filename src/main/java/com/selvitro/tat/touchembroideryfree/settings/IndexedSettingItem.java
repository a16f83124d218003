package com.selvitro.tat.touchembroideryfree.settings;

/** A setting item with a fixed title and a value text that the subclass gives on each call. */
public abstract class IndexedSettingItem extends SettingItem {
  private final int titleRes;

  public IndexedSettingItem(int titleRes) {
    this.titleRes = titleRes;
  }

  public int getTitleRes() {
    return titleRes;
  }

  public abstract int getIndex();

  @Override
  public int getType() {
    return 8;
  }
}
