/*
 * Draws a guide made of straight lines strung across a four-corner outline, in two crossing
 * families, and writes its settings as text. rebuildLines fills the cached line array from the
 * stored points and step count, draw paints that cache, and getPath writes the "b" form that
 * ShapeBuilder parses back. Nothing appears until rebuildLines has run at least once.
 */
package com.selvitro.tat.touchembroideryfree.layers.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;

public class CurveGuide implements Stroke {
    private final Paint paint;
    private final PointSeries points;
    private final int steps;
    /**
     * Flat line-segment array from the last rebuildLines call; it is null before the first call,
     * so draw paints nothing.
     */
    private float[] lines;

    public CurveGuide(float[] points, int steps) {
        Paint paint = new Paint();
        this.paint = paint;
        this.points = new PointSeries(points);
        this.steps = steps;
    }

    @Override // com.selvitro.tat.touchembroideryfree.layers.pintograph.Stroke
    public Paint getPaint() {
        return this.paint;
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
        // The result ignores rect and scale and depends only on the points and steps; reading
        // corner index 3 needs at least four points.
        LineBuilder lineBuilder = new LineBuilder();
        LinePath path = new LinePath(lineBuilder);
        // First family joins lerp(p0, p1, t) to lerp(p3, p2, t); t runs from 0 up to
        // (steps-1)/steps, so with steps 4 it takes 0, 0.25, 0.5 and 0.75, and no line is added at
        // t = 1.
        for (int i = 0; i < this.steps; i++) {
            double d = i;
            double d2 = this.steps;
            double t = d / d2;
            double aX = this.points.getXAt(0);
            double bX = this.points.getXAt(1);
            double cX = this.points.getXAt(3);
            double dX = this.points.getXAt(2);
            double aY = this.points.getYAt(0);
            double bY = this.points.getYAt(1);
            double cY = this.points.getYAt(3);
            double dY = this.points.getYAt(2);
            path.addLine(GeometryUtils.lerp(aX, bX, t), GeometryUtils.lerp(aY, bY, t), GeometryUtils.lerp(cX, dX, t), GeometryUtils.lerp(cY, dY, t));
        }
        // Second family swaps the pairing and joins the p0–p3 side to the p1–p2 side, which gives
        // the crossing lines.
        for (int i2 = 0; i2 < this.steps; i2++) {
            double d3 = i2;
            double d4 = this.steps;
            double t2 = d3 / d4;
            double aX2 = this.points.getXAt(0);
            double bX2 = this.points.getXAt(3);
            double cX2 = this.points.getXAt(1);
            double dX2 = this.points.getXAt(2);
            double aY2 = this.points.getYAt(0);
            double bY2 = this.points.getYAt(3);
            double cY2 = this.points.getYAt(1);
            double dY2 = this.points.getYAt(2);
            path.addLine(GeometryUtils.lerp(aX2, bX2, t2), GeometryUtils.lerp(aY2, bY2, t2), GeometryUtils.lerp(cX2, dX2, t2), GeometryUtils.lerp(cY2, dY2, t2));
        }
        this.lines = lineBuilder.toLineArray();
    }

    @Override // com.selvitro.tat.touchembroideryfree.layers.pintograph.Stroke
    public String getPath() {
        // Produces "b", the step count and a space, then "x,y " for each point, followed by "c"
        // and the color only when it isn't black, and "w" and the width only when it is nonzero.
        StringBuilder sb = new StringBuilder();
        sb.append('b');
        sb.append(this.steps);
        sb.append(' ');
        int size = this.points.size();
        for (int pi = 0; pi < size; pi++) {
            sb.append(this.points.getXAt(pi));
            sb.append(',');
            sb.append(this.points.getYAt(pi));
            sb.append(' ');
        }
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
