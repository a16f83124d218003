/*
 * Shows a row of hoop buttons: first a custom-hoop button that opens the dialog, then one button
 * for each entry of Hoop.presetCodes, drawn from its parsed Hoop.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

public class HoopSelectorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hoop_selector, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.hoopLayout);
        // The cast requires the hosting activity to be TouchEmbroidery, because both the custom
        // button and the preset listeners call its methods.
        TouchEmbroidery activity = (TouchEmbroidery) getActivity();

        // Custom hoop button
        layout.addView(new HoopView(view.getContext(), activity));

        // Preset hoops
        final String[] presets = Hoop.presetCodes;
        for (int i = 0, s = presets.length; i < s; i++) {
            String code = presets[i];
            // Each preset is parsed only to draw its preview image; the click listener is given
            // the code string itself, not this Hoop.
            Hoop item = new Hoop();
            item.parse(code);
            ImageButton view2 = new HoopView(view.getContext(), item);
            view2.setOnClickListener(new HoopClickListener(this, activity, code));
            layout.addView(view2);
        }

        layout.invalidate();
    }
}
