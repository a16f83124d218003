package com.selvitro.tat.touchembroideryfree.settings;

/** A setting item that carries a fixed count and an index. */
public abstract class IndexedSettingItem extends SettingItem {
  private final int count;

  /**
   * count is fixed at construction; the index comes from the subclass on each call.
   */
  public IndexedSettingItem(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public abstract int getIndex();

  @Override
  public int getType() {
    return 8;
  }
}
