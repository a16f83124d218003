/*
 * Moves the layer list up one level when a row's back button is clicked: the parent of the row's
 * node becomes the adapter's currentLayer, between updateAfterChange(256) and
 * refreshAfterRemove(256).
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class BackClickListener implements View.OnClickListener {
    final LayerAdapter.LayerViewHolder holder;
    final LayerAdapter adapter;

    BackClickListener(LayerAdapter.LayerViewHolder holder, LayerAdapter adapter) {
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
        // A root node has no level above it, so the click does nothing.
        if (view.getParent() == null) {
            return;
        }
        // 256 is 0x100, the metaState bit on which LayerAdapter.onIndexRemoved rebuilds the whole
        // list.
        adapter.document.updateAfterChange(256);
        adapter.currentLayer = view.getParent();
        adapter.document.refreshAfterRemove(256);
    }
}
