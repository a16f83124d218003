package com.selvitro.tat.touchembroideryfree.settings;

import android.widget.SeekBar;

/**
 * A setting edited with a slider.
 */
public abstract class SliderSetting extends ObservableSetting implements SeekBar.OnSeekBarChangeListener {
  public SliderSetting(int defaultValue) {
    super(defaultValue);
  }

  public abstract int getTitleRes();

  public abstract int getMax();

  @Override
  public int getType() {
    return 1;
  }

  /**
   * Only progress changes matter; the start and end of a drag are ignored.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  public int getCurrentValue() {
    return getValue();
  }

  /**
   * Shows the raw stored value, neither scaled nor limited by getMax.
   */
  public String getValueText() {
    return String.valueOf(getValue());
  }
}
