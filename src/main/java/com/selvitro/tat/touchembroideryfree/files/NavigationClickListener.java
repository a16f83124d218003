/*
 * Closes the load screen when the toolbar's navigation button is tapped; the fragment must still
 * be attached to a TouchEmbroidery activity.
 */
package com.selvitro.tat.touchembroideryfree.files;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

class NavigationClickListener implements View.OnClickListener {
    final FileLoadFragment fragment;

    NavigationClickListener(FileLoadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final TouchEmbroidery activity = (TouchEmbroidery) fragment.getActivity();
        activity.hideLoadFragment();
    }
}
