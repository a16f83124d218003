package com.selvitro.tat.touchembroideryfree.layer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

/**
 * Toggles the node between drawn and hidden. bindLayer shows the visible indicator from
 * isDrawable, and 516 is passed to both surrounding calls.
 */
class VisibleClickListener implements View.OnClickListener {
    final LayerAdapter.LayerViewHolder holder;
    final LayerAdapter adapter;

    VisibleClickListener(LayerAdapter.LayerViewHolder holder, LayerAdapter adapter) {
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
        adapter.document.updateAfterChange(516);
        view.setDrawable(!view.isDrawable());
        view.notifyChanged();
        adapter.document.refreshAfterRemove(516);
    }
}
