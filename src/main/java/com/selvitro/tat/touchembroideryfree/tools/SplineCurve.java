/*
 * Holds Bézier control points in a flat x, y array and derives a sampled TaggedPath and a set of
 * guide lines from them for drawing. rebuild samples the curve at 501 parameters into path and
 * rebuilds the polyline, so resetPoints must run first to create the path. insertPoint either
 * overwrites a control point and rebuilds at once, or grows the array and leaves the rebuild to
 * the next getPath. draw and hitTest both read the array that bezierPointAt returns at t = 0.5,
 * using entries up to twice the control array's length.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.render.PathDrawer;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;

import java.util.Arrays;

class SplineCurve {
    // Control points as x, y pairs.
    private float[] points = new float[4];
    // Line segments for Canvas.drawLines.
    private float[] polyline = null;
    private TaggedPath path;
    private final Paint paint = new Paint();

    private void rebuild() {
        path.reset();
        // i runs from 0 to 500, so t = i * 0.002 covers 0 to 1.0 inclusive; the point is read from
        // the last two entries of each result.
        for (int i = 0; i <= 500; i++) {
            float[] point = GeometryUtils.bezierPointAt(points, null, (float) (i * 0.002));
            path.addPoint(point[point.length-2], point[point.length-1]);
        }
        polyline = buildPolyline();
    }

    private float[] buildPolyline() {
        LineBuilder result = new LineBuilder();
        LinePath path = new LinePath(result);
        // Connects each inner control point to the curve point at the matching step.
        double step = 1.0 / (points.length / 2 - 1.0);
        // With n control points the step is 1 / (n - 1), and the loop skips the first and last
        // points: for 4 points the step is 1/3, and points 1 and 2 are joined to the curve at t =
        // 1/3 and 2/3.
        int stop = points.length - 2;
        double t = 0.0;
        for (int i = 2; i < stop; i += 2) {
            t += step;
            float[] xy = GeometryUtils.bezierPointAt(points, null, (float) t);
            float xs0, ys0, xs1, ys1;
            xs0 = points[i];
            ys0 = points[i + 1];
            xs1 = xy[xy.length - 2];
            ys1 = xy[xy.length - 1];
            path.addSegment(xs0, ys0, xs1, ys1);
        }
        return result.build();
    }

    public SplineCurve() {
    }

    /**
     * Uses only the first and last control points, ignoring the inner ones.
     */
    public double xAt(double t) {
        return GeometryUtils.lerp(points[0], points[points.length-2], t);
    }

    /**
     * Returns half the entry index of the first x, y pair closer than r to (x, y), or -1, skipping
     * NaN pairs. From entry points.length on the radius is halved: with 4 control points, entries
     * 0 to 7 use r and entries 8 to 13 use r / 2.
     */
    public int hitTest(float x, float y, float r) {
        float[] targets = GeometryUtils.bezierPointAt(points, null, 0.5);
        int first = 0;
        int last = points.length + points.length - 2;
        float rr = r * r;
        for (int i = first; i < last; i += 2) {
            if (Float.isNaN(targets[i])) {
                continue;
            }
            if (i == points.length) {
                // Halve the radius from here on.
                r /= 2;
                rr = r * r;
            }
            if (rr > GeometryUtils.distanceSquared(targets[i], targets[i + 1], x, y)) {
                return i / 2;
            }
        }
        return -1;
    }

    /**
     * c arrives as a point index and is doubled to an array offset. In range, the point is
     * overwritten and index c is returned. Past the end, the array grows by one point and later
     * points shift up: with 4 points, c = 4 moves points 1 to 3 up and puts (x, y) at index 1,
     * returning 1 without a rebuild.
     */
    public int insertPoint(int c, float x, float y) {
        c *= 2;
        if (c >= points.length) {
            // Index past the end: grow the array.
            c -= points.length;
            c += 2;
            float[] points2 = Arrays.copyOf(points, points.length + 2);
            int from = c;
            points = points2;
            c += 2;
            System.arraycopy(points, from, points, c, points.length - c);
            points[from] = x;
            points[from + 1] = y;
            return from / 2;
        } else {
            // Replace an existing point.
            points[c] = x;
            points[++c] = y;
            // Update shape
            rebuild();
        }
        return c / 2;
    }

    public TaggedPath getPath() {
        rebuild();
        return path;
    }

    public void resetPoints(float x, float y) {
        path = new TaggedPath();
        for (int i = 0, stop = points.length - 1; i < stop; i += 2) {
            points[i] = x;
            points[i + 1] = y;
        }
    }

    /**
     * Halves r at entry points.length just as hitTest does, so the drawn circles match the hit
     * radii; path and polyline are drawn only once they exist.
     */
    public void draw(Canvas canvas, float r) {
        float[] targets = GeometryUtils.bezierPointAt(points, null, 0.5);
        int first = 0;
        int last = points.length + points.length - 2;
        // Light red circles first, light blue ones from points.length on.
        // Black for path, grey for the polyline.
        paint.setColor(0x88FF8888);
        for (int i = first; i < last; i += 2) {
            if (i == points.length) {
                paint.setColor(0x888888FF);
                r /= 2;
            }
            canvas.drawCircle(targets[i], targets[i + 1], r, paint);
        }
        paint.setColor(Color.BLACK);
        if (path != null) {
            PathDrawer.drawPath(canvas, path, paint);
        }
        paint.setColor(Color.GRAY);
        if (polyline != null) {
            canvas.drawLines(polyline, paint);
        }
    }

    public float[] pointsAt(double t, float[] reuse) {
        return GeometryUtils.bezierPointAt(points, reuse, (float) t);
    }

    /**
     * Like xAt, this uses only the first and last control points.
     */
    public double yAt(double t) {
        return GeometryUtils.lerp(points[1], points[points.length-1], t);
    }
}
