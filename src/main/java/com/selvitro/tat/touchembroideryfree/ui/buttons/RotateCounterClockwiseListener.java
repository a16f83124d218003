/*
 * Rotates the selected node by -45 degrees about its own centre, mirroring RotateClockwiseListener
 * step for step.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.graphics.Matrix;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class RotateCounterClockwiseListener implements View.OnClickListener {
    final ButtonFragment owner;

    RotateCounterClockwiseListener(ButtonFragment frag) {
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
        // With this pivot rotation, a point at (cx+10, cy) moves to about (cx+7.07, cy-7.07), and
        // the centre itself does not move.
        matrix.postRotate(-45f, cx, cy);
        selectedNode.transform(matrix);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_rotate_counterclockwise);
    }
}
