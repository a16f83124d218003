/*
 * Click handler that shrinks the selected node about its own centre on both axes, ignoring clicks
 * while busy or with nothing selected.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.graphics.Matrix;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

class ScaleDownListener implements View.OnClickListener {
    final ButtonFragment fragment;

    ScaleDownListener(ButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.busy == 1) return;
        DesignObject resizeWhat = fragment.design.getSelected();
        if (resizeWhat == null) return;
        Matrix transform = new Matrix();
        float originX = resizeWhat.getCenterX();
        float originY = resizeWhat.getCenterY();
        // Each click scales by 0.90909094; e.g. centre 100 sends a point at 210 to about 200.
        // Select-all and deselect-all bracket the transform.
        fragment.design.selectAll();
        transform.postScale(0.90909094f, 0.90909094f, originX, originY);
        resizeWhat.transform(transform);
        fragment.design.deselectAll();
        fragment.showToast(R.string.content_descriptor_scale_down);
    }
}
