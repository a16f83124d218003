/*
 * Inflates a shared settings layout, then wires a vertical list with dividers and a fresh
 * SettingsAdapter, and sends toolbar navigation clicks to the subclass's onNavigationClick.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvitro.tat.touchembroideryfree.R;

/**
 * Base class for fragments that show user settings.
 */
public abstract class SettingsFragment extends Fragment {
  /**
   * Null until onViewCreated runs, and replaced with a new adapter each time the view is
   * recreated, so subclasses should fill it only after that call.
   */
  public SettingsAdapter adapter;
  protected Toolbar toolbar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passing false lets the fragment manager attach the view instead of the inflater.
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView list = view.findViewById(R.id. settings_recyclerview);
    final Context context = view.getContext();
    list.setLayoutManager(new LinearLayoutManager(context));

    toolbar = view.findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

    list.addItemDecoration(new DividerItemDecoration(list.getContext(), LinearLayoutManager.VERTICAL));
    adapter = new SettingsAdapter();
    list.setAdapter(adapter);
  }

  protected abstract void onNavigationClick(View view);
}
