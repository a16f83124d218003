package com.selvitro.tat.touchembroideryfree.layers.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;

/**
 * Draws a fan of count rays that all start at the first stored point. The rays are built by
 * rebuildLines and painted by draw.
 */
public class RadialStroke implements Stroke {
    private final int count;
    private final Paint paint;
    /**
     * Stays null until rebuildLines runs, so draw paints nothing before that.
     */
    private float[] lines;
    private final PointSeries points;

    public RadialStroke(float[] points, int count) {
        this.points = new PointSeries(points);
        this.count = count;
        paint = new Paint();
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        float[] lines = this.lines;
        if (lines != null) {
            canvas.drawLines(lines, paint);
        }
    }

    @Override
    public void rebuildLines(float[] maxBounds, double scale) {
        LineBuilder builder = new LineBuilder();
        LinePath path = new LinePath(builder);
        // one long ray from the first point per step, evenly spread around the full circle
        for (int i = 0; i < count; i++) {
            // Angles step evenly by 2π/count from 0. For example, count 4 gives 0, π/2, π and
            // 3π/2. With count 0 the loop never runs and no rays are built.
            double angle = ((double) i / (double) count) * 2.0 * Math.PI;
            path.addLine(points.getXAt(0), points.getYAt(0), Math.cos(angle) * 100000.0, Math.sin(angle) * 100000.0);
        }
        lines = builder.getLines();
    }

    @Override
    public String getPath() {
        StringBuilder sb = new StringBuilder();
        // Format: 'r', count, a space, then each point as "x,y ".
        sb.append('r').append(count).append(' ');
        int pointCount = points.size();
        for (int i = 0; i < pointCount; i++) {
            sb.append(points.getXAt(i)).append(',').append(points.getYAt(i)).append(' ');
        }
        // The colour tag is written only when it is not black, and the width tag only when it is
        // non-zero. A reader must assume those defaults when a tag is absent.
        if (paint.getColor() != Color.BLACK) {
            sb.append('c').append(paint.getColor());
        }
        float width = paint.getStrokeWidth();
        if (width != 0) {
            sb.append('w').append(width);
        }
        return sb.toString();
    }
}
