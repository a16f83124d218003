/*
 * Click handler for a preset hoop button that passes its stored code string to the activity's
 * handleHoopSelection. The activity receives the raw code, not a parsed Hoop.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

class HoopClickListener implements View.OnClickListener {
    final HoopSelectorFragment selector;
    final TouchEmbroidery activity;
    final String code;

    HoopClickListener(HoopSelectorFragment hoopSelectorFragment, TouchEmbroidery activity, String code) {
        this.selector = hoopSelectorFragment;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        activity.handleHoopSelection(code);
    }
}
