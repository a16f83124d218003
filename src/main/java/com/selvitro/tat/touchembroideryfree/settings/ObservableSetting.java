/*
 * Holds an int value and, on a real change, runs the onValueChanged hook first, then each
 * registered listener in the order it was added.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import java.util.ArrayList;

/**
 * A setting with an integer value that notifies listeners when it changes.
 */
public class ObservableSetting extends SettingItem {
  public int unsetValue = Integer.MIN_VALUE + 1;
  public ArrayList<SettingItem> choices;
  private int value;
  private ArrayList<ValueListener> listeners;

  ObservableSetting(int defaultValue) {
    value = defaultValue;
  }

  public void setValue(int newValue) {
    int oldValue = value;
    // Setting the same value again does nothing, so neither the hook nor the listeners fire.
    if (oldValue == newValue) {
      return;
    }

    value = newValue;
    onValueChanged(oldValue, value);
    if (listeners != null) {
      for (ValueListener listener : listeners) {
        listener.onValueChanged(this, oldValue, value);
      }
    }
  }

  protected void onValueChanged(int oldValue, int newValue) {
  }

  public void addListener(ValueListener listener) {
    // The list is created on the first registration; adding a listener twice makes it fire twice
    // per change.
    if (listeners == null) listeners = new ArrayList<>();
    listeners.add(listener);
  }

  /**
   * Null here; subclasses such as ChoiceSetting may return rows to show.
   */
  public ArrayList<? extends SettingItem> getOptions() {
    return null;
  }

  public interface ValueListener {
    /** Callback when the setting's value is changed. */
    void onValueChanged(ObservableSetting choices, int oldValue, int value);
  }

  public int getValue() {
    return value;
  }
}
