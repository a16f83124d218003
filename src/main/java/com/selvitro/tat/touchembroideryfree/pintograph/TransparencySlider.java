/*
 * Slider on the image toolbar that turns each value change into an alpha for its ImageWidget and
 * shows that alpha in a toast. Drag start and release do nothing.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.support.annotation.StringRes;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class TransparencySlider extends MultiSlider {
    final ImageWidget owner;

    TransparencySlider(ImageWidget owner, @StringRes int title, SceneView view, double w, double h, int orientation, int iterations) {
        super(title, view, w, h, orientation, iterations);
        this.owner = owner;
    }

    @Override
    public void onDragStart(double[] coords) {
        // nothing
    }

    @Override
    public void onValueChanged(double[] coords, int which) {
        // Math.rint rounds to the nearest integer with halves going to even, so 127.5 gives 128
        // and 126.5 gives 126.
        int alpha = (int) Math.rint(coords[which]);

        getSceneView().showFormattedToast(R.string.widget_image_transparency_toast, alpha);

        // The alpha goes into the widget's paint, and invalidate redraws the image with it.
        owner.applyAlpha(alpha);

        invalidate();
    }

    @Override
    public void onRelease(double[] coords, boolean vert) {
        // nothing
    }
}
