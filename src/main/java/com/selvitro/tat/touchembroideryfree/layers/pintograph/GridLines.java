/*
 * Draws one family of evenly spaced parallel lines at a fixed angle, clipped to the visible area
 * and shown only within a zoom range. rebuildLines recomputes the cached lines from the view
 * corners and the scale, draw paints that cache, and getPath writes the "g" form that ShapeBuilder
 * reads back. All instances share one static Matrix, so rebuildLines calls must not overlap.
 */
package com.selvitro.tat.touchembroideryfree.layers.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;

public class GridLines implements Stroke {
    private final float angle;
    private final Paint paint;
    private final float spacing;
    /**
     * Lines show only when minScale < scale < maxScale; the infinite default leaves no upper
     * bound, and the three-argument constructor relies on it.
     */
    private float minScale = 0.0f;
    private float maxScale = Float.POSITIVE_INFINITY;
    /**
     * Null while the grid is hidden or before the first rebuild, so draw paints nothing.
     */
    private float[] lines;
    /**
     * Shared by every instance, so its contents only mean something within a single rebuildLines
     * call.
     */
    private static final Matrix rotationMatrix = new Matrix();

    public GridLines(float angle, float spacing, float minScale) {
        Paint paint = new Paint();
        this.paint = paint;
        this.angle = angle;
        this.spacing = spacing;
        this.minScale = minScale;
    }

    public GridLines(float angle, float spacing, float minScale, float maxScale) {
        Paint paint = new Paint();
        this.paint = paint;
        this.angle = angle;
        this.spacing = spacing;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override // com.selvitro.tat.touchembroideryfree.layers.pintograph.Stroke
    public Paint getPaint() {
        return this.paint;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    @Override // com.selvitro.tat.touchembroideryfree.layers.pintograph.Stroke
    public void draw(Canvas canvas) {
        float[] fArr = this.lines;
        if (fArr != null) {
            canvas.drawLines(fArr, this.paint);
        }
    }

    @Override // com.selvitro.tat.touchembroideryfree.layers.pintograph.Stroke
    public void rebuildLines(float[] rect, double scale) {
        LineBuilder lineBuilder = new LineBuilder();
        LinePath path = new LinePath(lineBuilder);
        // A scale equal to minScale still counts as hidden, and a scale equal to maxScale already
        // hides.
        if (scale > this.minScale) {
            if (scale >= this.maxScale) {
                this.lines = null;
                return;
            }
            rotationMatrix.reset();
            // Rotates the corner points in place into a frame where the grid lines are vertical;
            // the matrix is then inverted so that it maps lines from that frame back.
            rotationMatrix.postRotate(this.angle);
            rotationMatrix.mapPoints(rect);
            rotationMatrix.invert(rotationMatrix);
            float minX = Float.POSITIVE_INFINITY;
            float minY = Float.POSITIVE_INFINITY;
            float maxX = Float.NEGATIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            // Bounding box of the rotated corners, read as x,y pairs.
            for (int i = 0; i < rect.length; i += 2) {
                float x = rect[i];
                float y = rect[i + 1];
                if (minX > x) {
                    minX = x;
                }
                if (minY > y) {
                    minY = y;
                }
                if (maxX < x) {
                    maxX = x;
                }
                if (maxY < y) {
                    maxY = y;
                }
            }
            // Starts at the largest multiple of spacing not above minX: spacing 10, minX -23 and
            // maxX 15 give lines at -30, -20, -10, 0 and 10, each running from minY to maxY.
            double start = Math.floor(minX / this.spacing);
            double d = this.spacing;
            float yLineY = (float) (start * d);
            while (maxX >= yLineY) {
                double lineX = yLineY;
                path.addLine(lineX, minY, lineX, maxY);
                yLineY += this.spacing;
            }
            // Maps the vertical lines back through the inverse rotation so they lie over the real
            // viewport at the stroke's angle.
            lineBuilder.transform(rotationMatrix);
            this.lines = lineBuilder.toLineArray();
            return;
        }
        this.lines = null;
    }

    @Override // com.selvitro.tat.touchembroideryfree.layers.pintograph.Stroke
    public String getPath() {
        // Writes "g" followed by angle, spacing, minScale and maxScale separated by spaces, then
        // the optional "c" color and "w" width under the same rules as CurveGuide.
        StringBuilder sb = new StringBuilder();
        sb.append('g');
        sb.append(this.angle);
        sb.append(' ');
        sb.append(this.spacing);
        sb.append(' ');
        sb.append(this.minScale);
        sb.append(' ');
        sb.append(this.maxScale);
        if (this.paint.getColor() != Color.BLACK) {
            sb.append('c');
            sb.append(this.paint.getColor());
        }
        float width = this.paint.getStrokeWidth();
        if (width != 0.0f) {
            sb.append('w');
            sb.append(width);
        }
        return sb.toString();
    }
}
