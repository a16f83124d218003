/*
 * Wraps an object and forwards every getter to one of its methods at call time, so the shown
 * values follow that object with nothing cached.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import b.a.a.A;

/** Shows details read from a wrapped source object. */
public class ProxySettingItem extends SettingItem {
  private final A source;

  public ProxySettingItem(A source) {
    this.source = source;
  }

  @Override
  public int getType() {
    return 10;
  }

  public String getTitle() {
    return source.b();
  }

  public int getCount() {
    return source.k();
  }

  public String getSubtitle() {
    return source.i();
  }

  public String getSummary() {
    return source.f();
  }
}
