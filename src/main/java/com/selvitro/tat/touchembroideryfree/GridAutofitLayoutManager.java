/*
 * Sizes a RecyclerView grid so that its span count is the number of whole columns of a set width
 * that fit across the list, with a minimum of one. Before each layout pass, updateSpanCount
 * divides the space along the cross axis, minus padding, by the column width. It caches the last
 * width, height and column width, so the span is only reset when one of them changes. The column
 * width defaults to 48dp and can be set from a dimension resource or grown by one.
 */
package com.selvitro.tat.touchembroideryfree;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private Context context;
    private float columnWidth;
    private float lastColumnWidth = -1;
    private int lastWidth = -1;
    private int lastHeight = -1;

    public GridAutofitLayoutManager(Context context) {
        super(context, 1);
        this.context = context;
        setColumnWidthResource(-1);
    }

    /**
     * Chains to the one-argument constructor, which sets the 48dp default, and then replaces that
     * width when chunkResource is non-negative.
     */
    public GridAutofitLayoutManager(Context context, int chunkResource) {
        this(context);
        this.context = context;
        setColumnWidthResource(chunkResource);
    }

    public void updateSpanCount() {
        int totalSpace;
        int newWidth = getWidth();
        if (newWidth > 0) {
            int newHeight = getHeight();
            if (newHeight > 0 && columnWidth > 0) {
                // Only recompute when the size or the column width changed.
                if (!(newWidth == lastWidth && newHeight == lastHeight && columnWidth == lastColumnWidth)) {
                    if (getOrientation() == VERTICAL) {
                        totalSpace = (newWidth - getPaddingRight()) - getPaddingLeft();
                    } else {
                        totalSpace = (newHeight - getPaddingTop()) - getPaddingBottom();
                    }
                    // Example: 1080 px of space and a 144 px column give floor(7.5) = 7 spans.
                    // Space narrower than one column floors to 0, which is raised to 1.
                    setSpanCount((int) Math.max(1.0d, Math.floor((double) (((float) totalSpace) / columnWidth))));
                    lastColumnWidth = columnWidth;
                    lastWidth = newWidth;
                    lastHeight = newHeight;
                }
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        updateSpanCount();
        // The span count is updated first so that this layout pass already uses it.
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Adds to the current width rather than replacing it, and a negative id is ignored. Any
     * non-zero change makes the width differ from lastColumnWidth, so the next layout recomputes
     * the spans.
     */
    public void addColumnWidthResource(int addChunk) {
        if (addChunk >= 0) {
            this.columnWidth += this.context.getResources().getDimension(addChunk);
        }
    }

    public void setColumnWidthResource(int chunkResource) {
        if (chunkResource >= 0) {
            this.columnWidth = this.context.getResources().getDimension(chunkResource);
            return;
        }
        // A negative id selects 48dp, converted to pixels for the current display density.
        this.columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, this.context.getResources().getDisplayMetrics());
    }
}
