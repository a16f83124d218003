/*
 * Builds one ChoiceOption per given title resource and tracks the selected one from the integer
 * value: the low 24 bits pick an index, and bit 0x1000000 makes getOptions expose the option list.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import java.util.ArrayList;

/**
 * A setting whose value selects one of a list of options.
 */
public abstract class ChoiceSetting extends ObservableSetting {
  private final ArrayList<ChoiceOption> options;
  ChoiceOption selected;

  public ChoiceSetting(int defaultValue, int... choices) {
    super(defaultValue);

    options = new ArrayList<>(choices.length);
    for (int i = 0; i < choices.length; i++) {
      ChoiceOption choice = new ChoiceOption(choices[i], i);
      choice.owner = this;
      options.add(choice);
    }

    // A default outside the list, including one with the flag bit set, leaves selected null.
    if (defaultValue < options.size() && defaultValue >= 0) {
      selected = options.get(defaultValue);
    }
  }

  @Override
  public int getType() {
    return 5;
  }

  public abstract int getTitleRes();

  @Override
  public void setValue(int newValue) {
    // An index past the end of the list keeps the previous selection, yet the value still updates.
    try {
      // The low 24 bits hold the selected index.
      selected = options.get(newValue & 0xffffff);
    } catch (IndexOutOfBoundsException ignored) {
    }
    super.setValue(newValue);
  }

  @Override
  public ArrayList<? extends SettingItem> getOptions() {
    return (getValue() & 0x1000000) != 0 ? options : super.getOptions();
  }
}
