package com.selvitro.tat.touchembroideryfree.path.lines;

import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PathGroup;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;

import java.util.ArrayList;

/**
 * Builds polylines, one PointSeries per moveTo. Curves are flattened into steps straight pieces.
 * toArray gives the pieces as x0,y0,x1,y1 pairs for Canvas.drawLines; build gives the points
 * themselves, in order, for a stitch path.
 */
public class LineBuilder extends PathGroup<PointSeries> implements PathSink {
    private int steps = 20;

    @Override
    protected PointSeries createItem() {
        return new PointSeries();
    }

    @Override
    protected void prepare() {
    }

    /**
     * Number of straight pieces per curve and per full turn of an oval. Below 1 counts as 1.
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setResolution(int steps) {
        setSteps(steps);
    }

    int getSteps() {
        return Math.max(1, steps);
    }

    /**
     * A moveTo right after another one replaces it, so no one-point polylines are left behind.
     */
    @Override
    public void moveTo(double x, double y) {
        if (current.size() == 1) {
            current.reset();
        } else {
            ensureCurrent();
        }
        current.addPoint((float) x, (float) y);
    }

    @Override
    public void lineTo(double x, double y) {
        current.addPoint((float) x, (float) y);
    }

    public void quadTo(double cx, double cy, double x, double y) {
        curveTo(lastX(), lastY(), (float) cx, (float) cy, (float) x, (float) y);
    }

    public void cubicTo(double cx1, double cy1, double cx2, double cy2, double x, double y) {
        curveTo(lastX(), lastY(), (float) cx1, (float) cy1, (float) cx2, (float) cy2, (float) x, (float) y);
    }

    // Samples the Bezier with these control points at t = 1/steps .. 1; the start is already there.
    private void curveTo(float... controls) {
        if (current.isEmpty()) {
            current.addPoint(controls[0], controls[1]);
        }
        int n = getSteps();
        for (int i = 1; i <= n; i++) {
            float[] p = GeometryUtils.bezierPointAt(controls, null, (double) i / n);
            current.addPoint(p[p.length - 2], p[p.length - 1]);
        }
    }

    // A curve on an empty polyline starts at (0,0), as a Canvas path does.
    private float lastX() {
        return current.isEmpty() ? 0 : current.getXAt(current.size() - 1);
    }

    private float lastY() {
        return current.isEmpty() ? 0 : current.getYAt(current.size() - 1);
    }

    /**
     * Ends the current polyline; the next point starts a new one.
     */
    public void endPath() {
        ensureCurrent();
    }

    public void newPath() {
        endPath();
    }

    public boolean hasStarted() {
        return !current.isEmpty();
    }

    public void clear() {
        reset();
    }

    public void transform(Matrix matrix) {
        for (PointSeries item : items) {
            item.transform(matrix);
        }
    }

    /**
     * Moves everything so that the centre of its bounds lands on (x, y).
     */
    public void setOrigin(float x, float y) {
        translate(x, y);
    }

    /**
     * Every straight piece as x0,y0,x1,y1, for Canvas.drawLines.
     */
    @Override
    public float[] toArray() {
        int count = 0;
        for (PointSeries item : items) {
            count += Math.max(0, item.size() - 1) * 4;
        }
        float[] lines = new float[count];
        int k = 0;
        for (PointSeries item : items) {
            for (int i = 2; i < item.coordCount; i += 2) {
                System.arraycopy(item.coords, i - 2, lines, k, 4);
                k += 4;
            }
        }
        return lines;
    }

    public float[] getLines() {
        return toArray();
    }

    public float[] toLineArray() {
        return toArray();
    }

    public float[] toLines() {
        return toArray();
    }

    /**
     * The points of all polylines one after the other, as x,y pairs.
     */
    public float[] build() {
        PointSeries all = new PointSeries();
        for (PointSeries item : items) {
            all.appendPath(item);
        }
        return all.toArray();
    }

    public float[] getCoords() {
        return build();
    }

    /**
     * Copies of the polylines that hold at least one piece, so clearing the builder leaves them be.
     */
    public ArrayList<PointSeries> getPaths() {
        ArrayList<PointSeries> paths = new ArrayList<>();
        for (PointSeries item : items) {
            if (item.size() > 1) {
                paths.add(new PointSeries(item));
            }
        }
        return paths;
    }

    public float getLeft() {
        return getMinX();
    }

    public float getTop() {
        return getMinY();
    }

    public float getRight() {
        return getMaxX();
    }

    public float getBottom() {
        return getMaxY();
    }
}
