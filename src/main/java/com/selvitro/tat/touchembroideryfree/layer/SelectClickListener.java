/*
 * Handles a tap on a row's thumbnail by toggling that node as the document's selection, then
 * redrawing the scene.
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class SelectClickListener implements View.OnClickListener {
    final LayerAdapter.LayerViewHolder holder;
    final LayerAdapter adapter;

    SelectClickListener(LayerAdapter.LayerViewHolder holder, LayerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int index = holder.getAdapterPosition();
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        Context context = adapter.context;
        if (context instanceof SceneView.SceneProvider) {
            SceneView scene = ((SceneView.SceneProvider)context).getScene();
            // Taps are ignored while the scene is running.
            if ((scene != null) && (scene.isRunning())) {
                return;
            }
        }
        DesignObject view = adapter.layers.get(index);
        // A second tap on the already selected node opens the layer info panel instead, when the
        // context is the TouchEmbroidery activity and the panel is not yet showing.
        if ((view == adapter.document.getSelected()) && (context instanceof TouchEmbroidery)) {
            TouchEmbroidery main = (TouchEmbroidery) context;
            if (!main.hasLayerInfo()) {
                main.showLayerInfo();
                return;
            }
        }

        // Otherwise, a tap selects an unselected node and clears the selection for a selected one.
        if (!adapter.document.isSelected(view)) {
            adapter.document.setSelected(view);
        }
        else {
            adapter.document.setSelected(null);
        }

        // Runs after either branch and before the redraw.
        adapter.document.deselectIfUnchanged();
        adapter.invalidateScene();
    }
}
