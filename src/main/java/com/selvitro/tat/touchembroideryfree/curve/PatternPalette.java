/*
 * Row of pattern thumbnails that records which one was touched and reports its index and points to
 * an optional listener. Each thumbnail stores its own position at creation, and touching it sets
 * the palette's shared selection and calls the listener.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.graphics.Color;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class PatternPalette extends SceneNode {

    public interface OnPatternSelectedListener {

        public void onPatternSelected(int index, float[] pattern);
    }

    /**
     * Index of the chosen thumbnail; it can point past the last child until getSelectedIndex
     * clamps it.
     */
    private int selectedIndex;
    private OnPatternSelectedListener listener;

    public PatternPalette(SceneView view, float x, float y, float dim) {
        // Bounds run dim across and none down at construction, as (x, y) to (x + dim, y).
        super(view, x, y, x + dim, y);
        setLayoutFlags(256);
        selectedIndex = 0;
    }

    public int getSelectedIndex() {
        // A negative index reads as 0 without being stored; an index past the end is clamped to
        // the last child and saved, so with no children this returns -1.
        if (selectedIndex < 0) {
            return 0;
        }
        if (selectedIndex >= size()) {
            selectedIndex = size() - 1;
        }
        return selectedIndex;
    }

    public void setOnPatternSelectedListener(OnPatternSelectedListener listener) {
        this.listener = listener;
    }

    public void addPattern(float[] pts) {
        // size() is read before addChild, so the first thumbnail gets index 0, the next 1, and so
        // on.
        this.addChild(new PatternItem(this.getView(), pts, this.getView().getCellDim(), size()));
    }

    private class PatternItem extends PatternThumbnail {

        final int index;

        PatternItem(SceneView view, float[] pts, float dim, int for_index) {
            super(view, pts, dim);
            this.index = for_index;
            // The blue border is set only for the item matching the selection at creation; a later
            // selection does not recolor existing items.
            if (for_index == PatternPalette.this.selectedIndex) {
                setBorderColor(Color.BLUE);
            }
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Sets the field directly, and the listener receives this thumbnail's own points;
                // 1 is returned for every event.
                PatternPalette.this.selectedIndex = this.index;
                if (listener != null) {
                    listener.onPatternSelected(this.index, super.pts);
                }
            }
            return 1;
        }

        @Override
        public int getKind() {
            return 0;
        }
    }
}
