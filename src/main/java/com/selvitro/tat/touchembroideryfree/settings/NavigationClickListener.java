/*
 * Forwards clicks to the owning fragment's onNavigationClick; SettingsFragment installs it on its
 * toolbar's navigation button.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
  final SettingsFragment fragment;

  NavigationClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onNavigationClick(view);
  }
}
