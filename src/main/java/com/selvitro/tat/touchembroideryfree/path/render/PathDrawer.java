/*
 * Renders point data onto an android.graphics.Canvas: circles at points, single lines between two
 * indices, and polylines built from drawLines calls over the raw coords array.
 */
package com.selvitro.tat.touchembroideryfree.path.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;

/**
 * Static helpers that draw point sequences onto a canvas.
 */
public class PathDrawer {


    public static void drawPoints(Canvas canvas, PointSequence points, Paint paint, float radius) {
        for (int i = 0, n = points.size(); i < n; i++) {
            drawPoint(canvas, points, paint, radius, i);
        }
    }

    private static void drawPoint(Canvas canvas, PointSequence points, Paint paint, float radius, int i) {
        canvas.drawCircle(points.getXAt(i), points.getYAt(i), radius, paint);
    }


    public static void drawPointRange(Canvas canvas, PointSequence points, Paint paint, float radius, int start, int end) {
        // Clamps the range to [0, size()); an empty or inverted range draws nothing.
        start = Math.max(start, 0);
        end = Math.min(points.size(), end);
        for (int i = start; i < end; i++) {
            drawPoint(canvas, points, paint, radius, i);
        }
    }

    public static void drawLine(Canvas canvas, PointSequence points, Paint paint, int index, int nextIndex) {
        canvas.drawLine(points.getXAt(index), points.getYAt(index), points.getXAt(nextIndex), points.getYAt(nextIndex), paint);
    }

    // Draws a polyline as two interleaved passes of drawLines: even segments, then odd segments
    public static void drawPath(Canvas canvas, PointSeries path, Paint paint) {
        // drawLines reads four floats per segment. A call from offset 0 joins points 0-1, 2-3 and
        // so on, and a second call from offset 2 joins 1-2, 3-4 and so on, so together they
        // connect every neighbouring pair. Fewer than two points (coordCount < 4) draw nothing.
        if (path == null) {
            return;
        }
        if (path.coordCount >= 4) {
            // Odd point count: with 5 points (10 floats) both passes use 8 floats, drawing 0-1,
            // 2-3 and then 1-2, 3-4. Even count: with 4 points the first pass uses all 8 floats
            // and the second uses 4, adding 1-2.
            if ((path.coordCount & 2) != 0) {
                canvas.drawLines(path.coords, 0, path.coordCount - 2, paint);
                canvas.drawLines(path.coords, 2, path.coordCount - 2, paint);
            } else {
                canvas.drawLines(path.coords, 0, path.coordCount, paint);
                canvas.drawLines(path.coords, 2, path.coordCount - 4, paint);
            }
        }

    }


    public static void drawPathRange(Canvas canvas, PointSeries path, Paint paint, int start, int end) {
        // start is a point index and end is used as a point count, not an end index; both are
        // converted to float offsets and must fit inside coordCount.
        if (path == null || start < 0 || end < 0) {
            return;
        }
        start <<= 1;
        end <<= 1;
        if (!(start + end <= path.coordCount)) {
            return;
        }
        // Same two-pass parity scheme as drawPath: start 1 with end 3 becomes offset 2 with 6
        // floats, drawn as 1-2 and then 2-3.
        if (end >= 4) {
            if ((end & 2) != 0) {
                end -= 2;
                canvas.drawLines(path.coords, start, end, paint);
                start += 2;
                canvas.drawLines(path.coords, start, end, paint);
            } else {
                canvas.drawLines(path.coords, start, end, paint);
                start += 2;
                canvas.drawLines(path.coords, start, end - 4, paint);
            }
        }
    }

    public static void drawPathPoints(Canvas canvas, PointSeries points, Paint paint) {
        // Plots each stored x, y pair as a single point in the paint's style.
        canvas.drawPoints(points.coords, 0, points.coordCount, paint);
    }
}
