/*
 * Carries both a text resource id and a ready-made text for a header row; either can be read back,
 * and neither is checked here.
 */
package com.selvitro.tat.touchembroideryfree.settings;

/**
 * Header item with a text resource and a text.
 */
public class HeaderSettingItem extends SettingItem {
  private final int textRes;
  private final CharSequence text;

  public HeaderSettingItem(int textRes, CharSequence text) {
    this.textRes = textRes;
    this.text = text;
  }

  @Override
  public int getType() {
    return 0;
  }

  public int getTextRes() {
    return textRes;
  }

  public CharSequence getText() {
    return text;
  }
}
