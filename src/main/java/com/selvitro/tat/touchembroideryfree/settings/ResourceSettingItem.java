package com.selvitro.tat.touchembroideryfree.settings;

import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.curve.ShapePath;

/**
 * A setting item holding a resource, a style and an enabled state.
 */
public class ResourceSettingItem extends SettingItem {
  SceneManager icon;
  private ShapePath style;
  private boolean enabled;

  /**
   * Fields are set only here and this class has no setters, so enabled stays fixed per instance.
   */
  public ResourceSettingItem(SceneManager icon, ShapePath style, boolean enabled) {
    this.icon = icon;
    this.style = style;
    this.enabled = enabled;
  }

  @Override public int getType() {return 11;}

  public boolean isEnabled() {
    return enabled;
  }
}
