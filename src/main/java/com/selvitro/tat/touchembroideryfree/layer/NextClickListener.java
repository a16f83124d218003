/*
 * Enters a row's node when its next button is clicked: the node becomes the adapter's
 * currentLayer, between updateAfterChange(256) and refreshAfterRemove(256).
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class NextClickListener implements View.OnClickListener {
    final LayerAdapter.LayerViewHolder holder;
    final LayerAdapter adapter;

    NextClickListener(LayerAdapter.LayerViewHolder holder, LayerAdapter adapter) {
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
        // A node without children has no level to show, so the click does nothing; bindLayer shows
        // this button on nodes with children.
        if (!view.hasChildren()) {
            return;
        }
        adapter.document.updateAfterChange(256);
        adapter.currentLayer = view;
        adapter.document.refreshAfterRemove(256);
    }
}
