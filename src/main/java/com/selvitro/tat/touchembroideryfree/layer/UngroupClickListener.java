/*
 * Ungroups a row's node when its ungroup button is clicked, calling unwrap between
 * updateAfterChange(257) and refreshAfterRemove(257).
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class UngroupClickListener implements View.OnClickListener {
    final LayerAdapter.LayerViewHolder holder;
    final LayerAdapter adapter;

    UngroupClickListener(LayerAdapter.LayerViewHolder holder, LayerAdapter adapter) {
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
        // Only nodes with children are unwrapped; bindLayer shows the button on rows whose node
        // has children.
        if (!view.hasChildren()) {
            return;
        }
        // 257 is 0x100 plus 1, and 0x100 is the bit on which LayerAdapter.onIndexRemoved rebuilds
        // the whole list.
        adapter.document.updateAfterChange(257);
        view.unwrap();
        adapter.document.refreshAfterRemove(257);
    }
}
