/*
 * Rotates the selected node by 45 degrees about its own centre. It builds an
 * android.graphics.Matrix and passes it to the node's transform method between selectAll and
 * deselectAll.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.graphics.Matrix;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class RotateClockwiseListener implements View.OnClickListener {
    final ButtonFragment owner;

    RotateClockwiseListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        Matrix matrix = new Matrix();
        // The pivot is read before any edit. With it, a point at (cx+10, cy) moves to about
        // (cx+7.07, cy+7.07), while the centre stays fixed.
        float cx = selectedNode.getCenterX();
        float cy = selectedNode.getCenterY();
        owner.design.selectAll();
        matrix.postRotate(45f, cx, cy);
        selectedNode.transform(matrix);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_rotate_clockwise);
    }
}
