package com.selvitro.tat.touchembroideryfree.layers.pintograph;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Contract for pintograph strokes: rebuildLines builds the geometry, draw paints it, and getPath
 * serializes it.
 */
interface Stroke {

    /**
     * Returns the Paint currently being used for this Stroke.
     *
     * @return paint of the stroke
     */
    public Paint getPaint();

    /**
     * Draw this stroke.
     */
    public void draw(Canvas canvas);

    public void rebuildLines(float[] viewport, double scale);

    /**
     * Returns a string describing the stroke.
     */
    public String getPath();

}
