/*
 * Gives every RecyclerView item the same offset on all four sides, taken either directly in pixels
 * or from a dimension resource.
 */
package com.selvitro.tat.touchembroideryfree;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context, int spacingResource) {
        this(context.getResources().getDimensionPixelSize(spacingResource));
    }

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever offsets the superclass set. Neighbouring items end up twice the
        // spacing apart, and items at the edge sit one spacing in from the list's edge.
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
