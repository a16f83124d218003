/*
 * Holds one option's title resource and its position, which ChoiceSetting assigns along with the
 * owner link when it builds its list.
 */
package com.selvitro.tat.touchembroideryfree.settings;

/**
 * One option of a ChoiceSetting.
 */
public class ChoiceOption extends SettingItem {
  final int index;
  public ChoiceSetting owner;
  private final int titleRes;

  public ChoiceOption(int titleRes, int index) {
    this.titleRes = titleRes;
    this.index = index;
  }

  @Override
  public int getType() {
    return 6;
  }

  public int getTitleRes() {
    return titleRes;
  }
}
