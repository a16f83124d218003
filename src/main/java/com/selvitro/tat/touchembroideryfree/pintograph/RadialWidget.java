/*
 * Draws a circle containing a star of 100 base points, each joined by a line to a copy that a
 * subclass moves. The base points lie on 20 rays at five radii. updatePoints copies them into the
 * scaled array, passes each copy through the subclass's stepPoint three times, and then rebuilds
 * the line array. setRadius regenerates everything from a new radius. The arrays keep fixed sizes:
 * 200 floats for each point set and 400 for the 100 line segments.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public abstract class RadialWidget extends SceneNode {
    private final Paint circlePaint, scaledPaint, linePaint, basePaint;
    private float[] scaledPoints, basePoints, linePoints;
    private double radius;

    public RadialWidget(SceneView sceneView, float cx, float cy, double radius) {
        super(sceneView, cx, cy);

        this.radius = radius;

        circlePaint = new Paint();
        circlePaint.setColor(Color.GRAY);
        circlePaint.setAlpha(128);

        scaledPaint = new Paint();
        scaledPaint.setColor(Color.GREEN);
        scaledPaint.setStrokeWidth(5f);

        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(5f);

        basePaint = new Paint();
        basePaint.setColor(Color.RED);
        basePaint.setStrokeWidth(5f);

        allocateArrays();

        // allocateArrays must run first because the fill and copy steps write into the arrays.
        // rebuildPoints also calls stepPoint, which here runs before the subclass's field
        // initialisers and constructor body, so the subclass's own fields still hold their
        // defaults.
        rebuildPoints();
    }

    private void allocateArrays() {
        scaledPoints = new float[200];
        basePoints = new float[200];
        linePoints = new float[400];
    }

    private void rebuildPoints() {
        initPoints();
        updatePoints();
    }

    private void copyBaseToScaled() {
        // Copies all 100 x,y pairs, resetting every moved point to its base position.
        System.arraycopy(basePoints, 0, scaledPoints, 0, 200);
    }

    private void initPoints() {
        fillStarPoints(basePoints);

        copyBaseToScaled();

        // The lines are filled while both point sets are still equal, so until updatePoints runs
        // every line has zero length.
        interleavePoints();
    }

    /**
     * Builds the line segments joining each base point to its scaled point.
     */
    private void interleavePoints() {
        for (int i = 0, j = 0; i < 200; i += 2, j += 4) {
            // Each segment takes four floats: base x,y then scaled x,y. Pair i therefore lands at
            // j = 2 * i, and the last pair fills 396 to 399.
            linePoints[j] = basePoints[i];
            linePoints[j + 1] = basePoints[i + 1];
            linePoints[j + 2] = scaledPoints[i];
            linePoints[j + 3] = scaledPoints[i + 1];
        }
    }

    /**
     * Fills the given array with 20 rays of 5 evenly spaced points each,
     * as x,y pairs around the origin.
     */
    private void fillStarPoints(float[] array) {
        int idx = 0;

        double deltaR = radius / 5;

        for (int i = 0; i < 20; i++) {
            // Steps of PI / 10 give 20 rays 18 degrees apart, covering the full circle.
            double theta = PI / 10 * i;
            double cosTheta = cos(theta);
            double sinTheta = sin(theta);

            for (int j = 1; j <= 5; j++) {
                // With radius 100, each ray holds points at 20, 40, 60, 80 and 100.
                double r = j * deltaR;
                array[idx++] = (float) (r * cosTheta);
                array[idx++] = (float) (r * sinTheta);
            }
        }
    }

    /**
     * Applies {@link #stepPoint(float[])} three times to every point.
     */
    private void relaxPoints(float[] array) {
        // The reset always fills scaledPoints, so steps never build on a previous call. This works
        // because updatePoints passes that same array.
        copyBaseToScaled();

        float[] temp = new float[2];

        for (int i = 0; i < 200; ) {
            temp[0] = array[i];
            temp[1] = array[i + 1];

            // Each point is moved three times from its base position. stepPoint must change the
            // two-element array in place, since only temp is written back.
            for (int j = 0; j < 3; j++) {
                stepPoint(temp);
            }

            array[i++] = temp[0];
            array[i++] = temp[1];
        }

        // Lines are rebuilt after the points move, so each one joins a base point to its new
        // position.
        interleavePoints();
    }

    public double recenter() {
        return radius;
    }

    public void updatePoints() {
        relaxPoints(scaledPoints);
    }

    protected abstract void stepPoint(float[] array);

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Points are stored around the origin, so translating to the node's left and top puts the
        // circle's centre there.
        canvas.translate(getLeft(), getTop());

        canvas.drawCircle(0f, 0f, (float) radius, circlePaint);

        if (linePoints != null) {
            canvas.drawLines(linePoints, linePaint);
        }

        if (basePoints != null) {
            canvas.drawPoints(basePoints, basePaint);
        }

        if (scaledPoints != null) {
            canvas.drawPoints(scaledPoints, scaledPaint);
        }

        canvas.restore();
    }

    /**
     * Sets the radius and rebuilds all points.
     */
    public void setRadius(double radius) {
        this.radius = radius;
        rebuildPoints();
    }
}
