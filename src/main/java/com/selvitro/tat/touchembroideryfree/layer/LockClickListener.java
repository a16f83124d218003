/*
 * Toggles a row's node between locked and unlocked when its lock button is clicked, reading the
 * current state from isProtected, calling notifyChanged, and wrapping the change in
 * updateAfterChange(4) and refreshAfterRemove(4).
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class LockClickListener implements View.OnClickListener {
    final LayerAdapter.LayerViewHolder holder;
    final LayerAdapter adapter;

    LockClickListener(LayerAdapter.LayerViewHolder holder, LayerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int index = holder.getAdapterPosition();
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        DesignObject view = adapter.layers.get(index);
        adapter.document.updateAfterChange(4);
        // bindLayer shows the lock indicator for nodes where isProtected is true.
        view.setLocked(!view.isProtected());
        view.notifyChanged();
        adapter.document.refreshAfterRemove(4);
    }
}
