/*
 * Click handler that mirrors the selected node left to right about its own centre, ignoring clicks
 * while busy or with nothing selected.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.graphics.Matrix;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class FlipHorizontalListener implements View.OnClickListener {
    final ButtonFragment fragment;

    FlipHorizontalListener(ButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.busy == 1) return;
        DesignObject verticalWhat = fragment.design.getSelected();
        if (verticalWhat == null) return;
        Matrix transform = new Matrix();
        float originX = verticalWhat.getCenterX();
        float originY = verticalWhat.getCenterY();
        // Scaling x by -1 about the centre keeps it fixed; e.g. centre x 100 sends a point at 130
        // to 70. Select-all and deselect-all bracket the transform.
        fragment.design.selectAll();
        transform.postScale(-1, 1, originX, originY);
        verticalWhat.transform(transform);
        fragment.design.deselectAll();
        fragment.showToast(R.string.content_descriptor_flip_horizontal);
    }
}
