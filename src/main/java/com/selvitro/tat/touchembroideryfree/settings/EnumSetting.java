/*
 * Stores an integer setting, or a boolean as 1 for true and 0 for false, with no description
 * unless a subclass overrides it.
 */
package com.selvitro.tat.touchembroideryfree.settings;

/**
 * A setting holding an integer or boolean value.
 */
public abstract class EnumSetting extends ObservableSetting {
  public EnumSetting(int defaultValue) {
    super(defaultValue);
  }

  public EnumSetting(boolean defaultValue) {
    super(defaultValue ? 1 : 0);
  }

  @Override public int getType() {return 2;}

  public abstract int getTitleRes();

  public String getDescription() {
    return null;
  }
}
