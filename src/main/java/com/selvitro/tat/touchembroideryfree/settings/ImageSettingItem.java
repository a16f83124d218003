/*
 * Setting row whose bitmap and title resource come from subclass implementations; its row type is
 * 4.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.graphics.Bitmap;

public abstract class ImageSettingItem extends SettingItem {
  protected ImageSettingItem() {
  }

  public abstract Bitmap getBitmap();

  public abstract int getTitleRes();

  @Override
  public int getType() {
    return 4;
  }
}
