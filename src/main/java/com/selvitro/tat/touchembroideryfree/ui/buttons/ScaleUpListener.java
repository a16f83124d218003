/*
 * Enlarges the selected node by 10 percent on both axes about its own centre. It uses a Matrix
 * passed to the node's transform method between selectAll and deselectAll.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.graphics.Matrix;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class ScaleUpListener implements View.OnClickListener {
    final ButtonFragment owner;

    ScaleUpListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        Matrix matrix = new Matrix();
        float cx = selectedNode.getCenterX();
        float cy = selectedNode.getCenterY();
        owner.design.selectAll();
        // Scaling about (cx, cy) keeps the centre fixed: a point at (cx+10, cy) moves to (cx+11,
        // cy). Repeated clicks compound, so three clicks give about 1.331 times the size.
        matrix.postScale(1.1f, 1.1f,
                cx, cy);
        selectedNode.transform(matrix);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_scale_up);
    }
}
