/*
 * Hosts the color grid: the fragment inflates its layout, then fills the RecyclerView with a
 * ColorAdapter in an auto-fitting grid whose size and spacing come from dimension resources.
 */
package com.selvitro.tat.touchembroideryfree.color;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvitro.tat.touchembroideryfree.GridAutofitLayoutManager;
import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.SpacingItemDecoration;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

/**
 * Controls to select a color.
 */
public class ColorSelectorFragment extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a TouchEmbroidery, because the adapter calls back into it; any
        // other host fails this cast.
        final TouchEmbroidery activity = (TouchEmbroidery) getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.colorRecycleview);
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(getActivity(), R.dimen.colorviewDim));
        ColorAdapter adapter = new ColorAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.colorviewBorder));
    }
}
