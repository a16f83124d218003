/*
 * Row of thumbnails, one per segment of a ShapePath, with a selected index that can be changed by
 * touch or by stepping forward and back with wrap-around. Every change goes through
 * setSelectedIndex, which reports the index and that segment's coordinates to the listener.
 * setPatterns must be called with a non-null path before stepping or selecting, since both read
 * its segments.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.graphics.Color;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class PatternSelector extends SceneNode {

    public interface OnIndexChangedListener {

        public void onIndexChanged(int index, float[] coords);
    }

    /**
     * Path whose segments the thumbnails show; it is set by setPatterns and read to count and
     * fetch segments.
     */
    private ShapePath patterns;
    private int selectedIndex;
    private OnIndexChangedListener listener;

    public PatternSelector(SceneView view, float x, float y, float dim) {
        super(view, x, y, x + dim, y);
        setLayoutFlags(256);
        selectedIndex = 0;
    }

    /**
     * Negative indexes read as 0 without being stored; indexes past the last thumbnail are clamped
     * and saved, so with no thumbnails this returns -1.
     */
    public int getSelectedIndex() {
        if (selectedIndex < 0) {
            return 0;
        }
        if (selectedIndex >= size()) {
            selectedIndex = size() - 1;
        }
        return selectedIndex;
    }

    public void selectNext() {
        // An empty path leaves the selection unchanged and fires nothing.
        if (patterns.getSegmentCount() == 0) {
            return;
        }
        int selected = selectedIndex + 1;
        // Wraps around: with 3 segments and index 2, 2 + 1 = 3 and 3 % 3 = 0.
        selected %= patterns.getSegmentCount();
        setSelectedIndex(selected);
    }

    public void selectPrevious() {
        if (patterns.getSegmentCount() == 0) {
            return;
        }
        // Adding the count before subtracting keeps the value non-negative for the modulo: with 3
        // segments and index 0, 0 + 3 - 1 = 2.
        int selected = selectedIndex + patterns.getSegmentCount() - 1;
        selected %= patterns.getSegmentCount();
        setSelectedIndex(selected);
    }

    public void setPatterns(ShapePath pattern) {
        // Old thumbnails are cleared even when the new path is null; in that case patterns keeps
        // its previous value.
        this.clearChildren();
        if (pattern == null) {
            return;
        }
        this.patterns = pattern;
        int count = pattern.getSegmentCount();
        for (int i = 0; i < count; i++) {
            // Thumbnails are built from the raw segment data, while the listener is given
            // getSegment for the same index.
            float[] pts = pattern.getRawSegment(i);
            this.addChild(new SelectableThumbnail(this.getView(), pts, this.getView().getCellDim(), i));
        }
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The index is stored and sent without a range check; the step methods keep it within the
     * segment count.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (listener != null) {
            listener.onIndexChanged(index, patterns.getSegment(index));
        }
    }

    private class SelectableThumbnail extends PatternThumbnail {

        final int index;

        SelectableThumbnail(SceneView view, float[] pts, float dim, int for_index) {
            super(view, pts, dim);
            this.index = for_index;
            // Only the thumbnail matching the selection when the thumbnails are built gets the
            // blue border.
            if (for_index == PatternSelector.this.selectedIndex) {
                setBorderColor(Color.BLUE);
            }
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Every touch-down goes through setSelectedIndex, so the listener fires even when
                // the same thumbnail is touched again.
                PatternSelector.this.setSelectedIndex(this.index);
            }
            return 1;
        }

        @Override
        public int getKind() {
            return 0;
        }
    }
}
