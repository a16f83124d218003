package com.selvitro.tat.touchembroideryfree.color;

import android.content.Context;
import android.view.View;

/**
 * A view that is a square which is the view's maximum width.
 */
public class ColorSwatchView extends View {
    public ColorSwatchView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured against the width spec, so the swatch is as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
