/*
 * Stores a stitch pattern as a list of segments, each a flat array of x,y pairs in a local frame
 * where x is measured in lengths of the segment from its start and y is an offset across it.
 * renderPath repeats these segments along the consecutive point pairs of a PointSequence. When
 * smoothing is on, it bends the interior copies with adjustControls, maps each copy onto its pair
 * with transformSegment and appends the result to a PointSeries. Patterns come in as strings
 * through applyPattern, which hands them to a PathParser with a PathCommandParser bound to this
 * object, and go out through serialize. The package-private methods grow, mirror and cache the
 * last segment, and the scale fields reach rendering only as the ratio scaleY / scaleX.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;

import java.util.Arrays;
import java.util.Random;

public class ShapePath {

    /**
     * Its command letters include s, x and y, which are the letters serialize writes; each
     * applyPattern call pairs it with a fresh PathCommandParser.
     */
    private final PathParser dispatcher;
    /**
     * Segments in order, each row a flat x,y array stored by reference as passed to appendSegment
     * or setSegment; null means no segments.
     */
    private float[][] points;
    /**
     * Package-private, so other classes in this package can write them without the setters;
     * rendering uses only scaleY / scaleX, and serialize writes each one only when it is not
     * exactly 1.
     */
    float scaleX;
    float scaleY;
    /**
     * Array that was the last segment when updateLastSegment ran; appendMirroredSegment copies
     * from it, and reset leaves it in place.
     */
    private float[] lastSegment;

    public ShapePath() {
        this.dispatcher = new PathParser("sfrbdnxy");
        this.points = null;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.lastSegment = null;
    }

    /**
     * Adds one x,y pair to the last segment by replacing that row with a copy two floats longer.
     * It needs at least one segment, because a null points array throws on the length read.
     */
    void appendPoint(float x, float y) {
        int segmentIndex = this.points.length - 1;
        float[] src = getRawSegment(segmentIndex);
        int oldLength = src.length;
        float[] extended = Arrays.copyOf(src, oldLength + 2);
        extended[oldLength + 0] = x;
        extended[oldLength + 1] = y;
        this.points[segmentIndex] = extended;
    }

    // Stretches x coordinates away from the segment middle depending on the joint angle on each side.
    private static void adjustControls(float[] coords, double leftAngle, double rightAngle) {
        // Stepping by two while below length - 1 skips a trailing unpaired value.
        int limit = coords.length - 1;
        for (int index = 0; index < limit; index += 2) {
            double offset = ((double) coords[index]) - 0.5d;
            double raw = offset < 0.0d ? Math.cos(leftAngle) * (-coords[index + 1]) : Math.cos(rightAngle) * ((double) coords[index + 1]);
            // Capping raw at 0.25 keeps the divisor 0.5 - raw at 0.25 or more, so a point's
            // distance from the middle at most doubles, while a negative raw pulls it toward the
            // middle. Example: x 0.2 with raw 0.25 gives 0.5 + (-0.3 × 2) = -0.1; raw 0 leaves x
            // unchanged.
            if (raw >= 0.25d) {
                raw = 0.25d;
            }
            coords[index] = (float) (0.5d + (offset * (0.5d / (0.5d - raw))));
        }
    }

    /**
     * Multiplies each y by ratio, then rotates the pair by the start-to-end angle, scales it by
     * the distance and moves it to the start. Each pair is read into locals before being written,
     * so input and output may be the same array, as in renderPath; output must be at least as long
     * as input. Example: ratio 1, points 10 apart, local (0.5, 0.2) lands sqrt(0.29) × 10 ≈ 5.39
     * from the start.
     */
    private static void transformSegment(float[] input, float[] output, float startX, float startY, float endX, float endY, float ratio) {
        float distance = (float) GeometryUtils.distance(startX, startY, endX, endY);
        double baseAngle = GeometryUtils.angleBetween(startX, startY, endX, endY);
        int limit = input.length - 1;
        for (int index = 0; index < limit; index += 2) {
            float px = input[index];
            float py = input[index + 1] * ratio;
            double localAngle = GeometryUtils.angleBetween(0.0d, 0.0d, px, py);
            double localDistance = GeometryUtils.distance(0.0f, 0.0f, px, py);
            output[index + 0] = (((float) (Math.cos(localAngle + baseAngle) * localDistance)) * distance) + startX;
            output[index + 1] = (((float) (localDistance * Math.sin(localAngle + baseAngle))) * distance) + startY;
        }
    }

    /**
     * Copies input into output, which needs at least input's length. Bit value 1 replaces every x
     * with 1 - x and then calls GeometryUtils.reversePairs on the whole array, and bit value 2
     * negates every y. Flags 3 applies both in that order, and flags 0 gives a plain copy.
     */
    private static void applyFlags(float[] input, float[] output, int flags) {
        boolean mirrorX = (flags & 2) != 0;
        boolean mirrorY = (flags & 1) != 0;
        System.arraycopy(input, 0, output, 0, input.length);
        if (mirrorY) {
            for (int index = 0; index < output.length; index += 2) {
                output[index] = 1.0f - output[index];
            }
            GeometryUtils.reversePairs(output, output.length);
        }
        if (mirrorX) {
            for (int index = 0; index < output.length; index += 2) {
                output[index + 1] = -output[index + 1];
            }
        }
    }

    /**
     * Undoes transformSegment for a ratio of 1: the post calls apply in order, moving the start to
     * the origin, rotating by minus the start-to-end angle (converted to degrees for Matrix) and
     * scaling by 1 / distance. The toArray values are mapped in place and returned, and start and
     * end should differ because the scale is a reciprocal. Example: start (2,0), end (6,0); a
     * point 2 from the start ends 0.5 from the origin.
     */
    public static float[] normalizeSegment(TaggedPath path, float startX, float startY, float endX, float endY) {
        if (path.isEmpty()) {
            return new float[0];
        }
        float[] values = path.toArray();
        double scale = GeometryUtils.distance(startX, startY, endX, endY);
        double angle = GeometryUtils.angleBetween(startX, startY, endX, endY);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-startX, -startY);
        matrix.postRotate((float) Math.toDegrees(-angle));
        float inverseScale = (float) (1.0d / scale);
        matrix.postScale(inverseScale, inverseScale);
        matrix.mapPoints(values);
        return values;
    }

    /**
     * A null input gives an empty array here, whereas transformedCopy would dereference it.
     */
    public static float[] transformCopy(float[] input, float startX, float startY, float endX, float endY, float ratio) {
        if (input == null) {
            return new float[0];
        }
        return transformedCopy(input, startX, startY, endX, endY, ratio);
    }

    /**
     * Leaves input untouched and returns a new array of the same length with the flags applied.
     */
    private static float[] flippedCopy(float[] input, int flags) {
        float[] output = new float[input.length];
        applyFlags(input, output, flags);
        return output;
    }

    /**
     * Writes 's' and then ' x,y' for each pair using Java float formatting; an empty array gives
     * "s" and an odd trailing value is dropped. Example: {0.5f, 1f} gives "s 0.5,1.0".
     */
    public static String toPathString(float[] coords) {
        StringBuilder builder = new StringBuilder();
        builder.append('s');
        int limit = coords.length - 1;
        for (int i = 0; i < limit; i += 2) {
            builder.append(' ');
            builder.append(coords[i]);
            builder.append(',');
            builder.append(coords[i + 1]);
        }
        return builder.toString();
    }

    /**
     * Same mapping as transformSegment, written into a new array of the input's length.
     */
    public static float[] transformedCopy(float[] input, float startX, float startY, float endX, float endY, float ratio) {
        float[] result = new float[input.length];
        transformSegment(input, result, startX, startY, endX, endY, ratio);
        return result;
    }

    /**
     * Builds a new array on each call, so callers may modify what they get; entry 0 is empty and
     * every other entry is flat x,y pairs in the local segment frame.
     */
    public static float[][] presetStrokes() {
        return new float[][]{new float[0], new float[]{0.23f, -0.59f, 0.73f, -0.63f, 0.23f, -0.63f, 0.43f, -1.28f}, new float[]{0.39f, -0.01f, 0.23f, -1.37f, 0.98f, -1.03f, 0.26f, -0.74f, 0.95f, -0.43f, 0.33f, 0.04f}, new float[]{0.35f, -0.03f, 0.26f, -0.87f, 0.5f, -1.29f, 1.03f, -1.26f, 0.52f, -1.21f, 0.28f, -0.79f, 0.41f, -0.02f, 0.7f, 0.13f}, new float[]{0.3f, -0.01f, 0.15f, -1.37f, 0.77f, -0.85f, 0.3f, -0.03f}, new float[]{0.42f, 0.0f, 0.43f, -1.28f, 0.99f, -1.23f, 0.44f, -1.3f, 0.4f, -0.81f, 0.98f, -0.72f, 0.39f, -0.79f, 0.39f, -0.28f, 0.99f, -0.29f, 0.38f, -0.29f, 0.42f, 0.0f}, new float[]{0.36f, 0.04f, 0.38f, -1.23f, 0.93f, -1.17f, 0.39f, -1.24f, 0.35f, -0.76f, 0.92f, -0.67f, 0.34f, -0.74f, 0.34f, -0.01f}, new float[]{0.24f, 0.1f, 0.13f, -0.57f, 0.26f, -1.13f, 0.96f, -1.37f, 0.22f, -1.14f, 0.14f, -0.58f, 0.24f, 0.1f, 0.73f, 0.01f, 0.74f, -0.7f, 0.45f, -0.6f, 0.73f, -0.74f, 0.73f, 0.04f}, new float[]{0.24f, 0.0f, 0.16f, -1.18f, 0.18f, -0.63f, 0.71f, -0.57f, 0.67f, -1.29f, 0.74f, -0.01f}, new float[]{0.48f, -0.02f, 0.49f, -1.23f, 0.49f, 0.0f}, new float[]{0.44f, -0.04f, 0.09f, -0.3f, 0.65f, 0.15f, 0.92f, -0.22f, 0.8f, -1.21f, 0.96f, -0.24f, 0.68f, 0.1f}, new float[]{0.43f, 0.03f, 0.46f, -0.81f, 0.45f, -1.56f, 0.4f, -0.79f, 1.04f, -1.11f, 0.48f, -0.71f}, new float[]{0.36f, -0.03f, 0.31f, -1.23f, 0.39f, -0.07f, 1.05f, -0.18f, 0.36f, -0.01f}, new float[]{0.24f, -1.16f, 0.49f, -0.53f, 0.91f, -1.21f}, new float[]{0.32f, -1.24f, 0.57f, -0.02f, 0.89f, -1.22f, 0.56f, -0.03f}, new float[]{0.48f, 0.05f, 0.11f, -0.71f, 0.63f, -1.06f, 0.98f, -0.54f, 0.48f, 0.03f}, new float[]{0.46f, 0.03f, 0.42f, -1.2f, 0.88f, -0.83f, 0.42f, -0.58f, 0.46f, 0.04f}, new float[]{0.53f, -0.02f, -0.13f, -0.56f, 0.45f, -1.35f, 1.2f, -0.97f, 0.83f, -0.37f, 0.61f, -0.58f, 1.04f, -0.18f, 0.81f, -0.37f, 0.52f, -0.04f}, new float[]{0.47f, 0.07f, 0.27f, -1.28f, 0.82f, -1.17f, 0.44f, -0.68f}, new float[]{0.37f, -0.03f, 0.92f, -0.53f, 0.39f, -0.82f, 1.16f, -1.37f, 0.38f, -0.85f, 0.94f, -0.5f, 0.38f, 0.02f}, new float[]{0.42f, -0.1f, 0.5f, -1.04f, 0.2f, -1.09f, 0.52f, -1.08f, 0.87f, -1.06f, 0.49f, -1.07f, 0.4f, -0.13f}, new float[]{0.21f, -0.11f, 0.16f, -1.21f, 0.31f, -0.08f, 0.67f, -0.09f, 0.85f, -1.28f, 0.82f, -0.07f}, new float[]{0.43f, 0.05f, -0.04f, -1.24f, 0.43f, 0.02f, 0.71f, -1.25f, 0.44f, 0.0f}, new float[]{0.23f, 0.01f, -0.03f, -1.09f, 0.26f, 0.01f, 0.47f, -1.17f, 0.7f, -0.04f, 1.1f, -1.13f, 0.7f, -0.01f}, new float[]{0.43f, -0.75f, -0.07f, -1.46f, 0.44f, -0.74f, 0.97f, -1.47f, 0.45f, -0.7f}, new float[]{0.47f, -0.01f, 0.36f, -0.72f, 0.93f, -1.23f, 0.41f, -0.71f, -0.02f, -1.24f, 0.44f, -0.78f, 0.51f, -0.04f}, new float[]{0.27f, -0.19f, 0.65f, -1.18f, -0.03f, -1.13f, 0.64f, -1.19f, 0.28f, -0.19f, 0.7f, -0.22f, 0.74f, -0.02f}, new float[]{0.44f, 0.07f, 1.11f, -0.47f, 0.5f, -0.71f, 0.47f, -1.33f, 0.43f, 0.04f}, new float[]{0.57f, 0.04f, 0.53f, -1.33f, 0.5f, -0.71f, -0.11f, -0.47f, 0.56f, 0.07f}, new float[]{0.4f, -0.02f, 0.44f, -0.94f, 0.92f, -1.04f, 0.42f, -1.01f, 0.44f, -0.45f, 0.12f, -0.45f, 0.9f, -0.45f, 0.42f, -0.47f, 0.41f, -0.01f}, new float[]{0.55f, 0.14f, 0.15f, -0.33f, 0.43f, -0.58f, 0.77f, -0.34f, 0.19f, 0.87f, 0.09f, 0.29f, 0.57f, 0.12f}, new float[]{0.49f, 0.04f, 0.54f, -1.47f, 0.47f, -0.12f, 0.54f, -0.66f, 1.06f, -0.64f}, new float[]{0.54f, 0.02f, 0.33f, -1.51f, 0.44f, -0.54f, 0.91f, -0.87f, 0.49f, -0.51f, 0.59f, 0.06f, 0.51f, -0.49f}, new float[]{0.5f, 1.0f}, new float[]{0.0f, 1.0f}, new float[]{0.5f, 0.0f, 0.0f, 0.5f, 0.5f, 1.0f, 1.0f, 0.5f, 0.5f, 0.0f}, new float[]{0.5f, 0.0f, 0.0f, 0.5f, 0.5f, 1.0f, 1.0f, 0.5f, 0.5f, 0.0f, 0.0f, -0.5f, 0.5f, -1.0f, 1.0f, -0.5f, 0.5f, 0.0f}, new float[]{0.5f, 0.5f, 0.5f, -0.5f}, new float[]{0.0f, 0.5f, 0.8f, 0.5f, 0.8f, -0.3f, 0.4f, -0.3f, 0.4f, 0.0f, 0.6f, 0.0f, 0.6f, 0.3f, 0.2f, 0.3f, 0.2f, -0.5f, 1.0f, -0.5f}, new float[]{1.0f, -1.0f, 0.5f, -1.5f, 0.0f, -1.0f}, new float[]{0.28f, 0.0f, 0.28f, 0.18f, 0.32f, 0.42f, 0.52f, 0.58f, 0.72f, 0.6f, 0.76f, 0.42f, 0.72f, 0.14f, 0.52f, 0.04f, 0.28f, 0.0f}, new float[]{1.0f, -0.5f, 0.0f, -0.5f}, new float[]{0.54f, 0.0f, 0.16f, -0.42f, 0.14f, -0.62f, 0.3f, -0.78f, 0.52f, -0.66f, 0.58f, -0.44f, 0.66f, -0.66f, 0.8f, -0.8f, 0.96f, -0.66f, 0.92f, -0.38f, 0.54f, 0.0f}, new float[]{0.5f, 0.0f, 0.5f, 0.75f, 0.5f, 0.0f}, new float[]{0.5f, 0.0f, 0.5f, 2.0f, 0.5f, 0.0f}, new float[]{0.1f, -1.0f, 0.2f, -0.3f, 0.3f, -1.0f, 0.4f, -0.3f, 0.5f, -1.0f, 0.6f, -0.3f, 0.7f, -1.0f, 0.8f, -0.3f, 0.9f, -1.0f}, new float[]{0.26f, 0.28f, 0.08f, 0.22f, -0.08f, 0.32f, -0.2f, 0.66f, 0.08f, 0.66f, 0.22f, 0.52f, 0.28f, 0.24f, 0.0f, 0.48f, 0.54f, -0.04f, 0.26f, 0.28f, 0.28f, -0.02f, 0.44f, -0.16f, 0.68f, -0.22f, 0.68f, 0.0f, 0.54f, 0.18f, 0.28f, 0.28f, 0.4f, 0.4f, 0.64f, 0.3f, 0.86f, -0.04f}, new float[]{0.3f, -0.56f, 0.12f, 0.02f, 0.42f, -0.52f, 0.24f, 0.02f, 0.52f, -0.48f, 0.8f, 0.0f, 0.68f, -0.5f, 0.92f, 0.0f, 0.8f, -0.56f}, new float[]{0.46f, 0.34f, 0.0f, 0.0f, 0.54f, 0.26f, 0.0f, 0.0f, 0.58f, 0.08f, 0.0f, 0.0f, 0.6f, -0.1f, 0.0f, 0.0f, 0.68f, -0.48f}, new float[]{0.14f, -0.16f, 0.28f, -0.02f, 0.16f, -0.18f, 0.26f, -0.26f, 0.38f, -0.06f, 0.28f, -0.26f, 0.44f, -0.28f, 0.46f, -0.08f, 0.42f, -0.3f, 0.56f, -0.3f, 0.56f, -0.1f, 0.58f, -0.28f, 0.72f, -0.3f, 0.68f, -0.08f, 0.72f, -0.28f, 0.86f, -0.24f, 0.8f, -0.08f, 0.86f, -0.24f}, new float[]{0.44f, 0.0f, 0.08f, -0.32f, 0.9f, 0.44f, 0.44f, 0.02f, 0.44f, -0.42f, 0.44f, 0.02f, 0.44f, 0.42f, 0.44f, 0.0f, 0.8f, -0.4f, 0.44f, 0.0f, 0.12f, 0.38f, 0.44f, 0.0f}, new float[]{0.46f, -0.0f, 0.7f, -0.12f, 0.88f, -0.42f, 0.72f, -0.74f, 0.44f, -0.82f, 0.14f, -0.68f, 0.08f, -0.4f, 0.18f, -0.14f, 0.46f, 0.0f}, new float[]{0.44f, 0.04f, 0.22f, -0.14f, 0.32f, -0.38f, 0.48f, -0.22f, 0.44f, 0.06f, 0.54f, -0.16f, 0.8f, -0.18f, 0.66f, 0.06f, 0.46f, 0.08f, 0.72f, 0.18f, 0.64f, 0.42f, 0.4f, 0.24f, 0.44f, 0.08f, 0.26f, 0.26f, 0.06f, 0.22f, 0.22f, 0.02f, 0.44f, 0.08f}, new float[]{0.5f, 0.04f, 0.28f, 0.22f, 0.22f, 0.62f, 0.38f, 0.56f, 0.42f, 0.32f, 0.5f, 0.58f, 0.6f, 0.32f, 0.62f, 0.5f, 0.76f, 0.52f, 0.76f, 0.24f, 0.5f, 0.04f}, new float[]{0.3f, 0.02f, 0.28f, -0.2f, 0.06f, -0.42f, 0.12f, -0.74f, 0.34f, -0.88f, 0.62f, -0.78f, 0.76f, -0.56f, 0.78f, -0.36f, 0.5f, -0.2f, 0.52f, 0.02f}, new float[]{0.9f, 0.5f, 0.2f, -0.3f, 0.5f, 0.6f, 0.8f, -0.3f, 0.1f, 0.5f}, new float[]{0.1f, -0.5f, 0.2f, 0.4f, 0.3f, -0.5f, 0.4f, 0.4f, 0.5f, -0.5f, 0.6f, 0.4f, 0.7f, -0.5f, 0.8f, 0.4f, 0.9f, -0.5f}, new float[]{0.1f, -0.2f, 0.4f, -0.2f, 0.4f, 0.0f, 0.1f, 0.2f, 0.5f, 0.1f, 0.6f, -0.2f, 0.4f, -0.4f, 0.1f, -0.3f, 0.3f, -0.5f, 0.7f, -0.5f, 0.8f, 0.1f, 0.2f, 0.3f, 0.8f, 0.4f}, new float[]{0.2f, -0.2f, 0.5f, -0.3f, 0.7f, -0.1f, 0.7f, 0.1f, 0.4f, 0.3f, 0.5f, 0.6f, 0.8f, 0.2f, 0.8f, -0.1f, 0.6f, -0.4f, 0.3f, -0.4f, 0.0f, -0.3f, -0.0f, -0.6f, 0.1f, -1.0f, 0.3f, -0.5f, 0.3f, -0.8f, 0.5f, -1.0f, 0.5f, -0.5f, 0.6f, -0.8f, 0.8f, -1.0f, 0.7f, -0.5f}, new float[]{0.8f, -0.0f, 0.8f, 0.3f, 0.4f, 0.3f, 0.4f, -0.2f, 0.9f, -0.2f, 0.9f, 0.5f, 0.2f, 0.5f, 0.2f, -0.4f, 1.0f, -0.4f}, new float[]{1.0f, 0.0f, 0.1f, 0.6f, 0.5f, -0.3f, 0.7f, 0.6f, 0.0f, 0.0f}, new float[]{1.1f, -0.4f, 1.4f, -1.3f, 0.8f, -1.1f, 0.7f, -0.6f, 0.8f, -1.1f, 0.5f, -1.5f, 0.2f, -1.1f, 0.3f, -0.6f, 0.2f, -1.1f, -0.3f, -1.3f, -0.1f, -0.4f}};
    }

    /**
     * Does nothing until updateLastSegment has stored a segment; otherwise it appends a flipped
     * copy and leaves the stored array unchanged.
     */
    final void appendMirroredSegment(int flags) {
        if (this.lastSegment == null) {
            return;
        }
        appendSegment(flippedCopy(this.lastSegment, flags));
    }

    /**
     * The empty row still takes a slot, so renderPath passes an empty array to appendCoords for
     * each point pair that wraps onto it.
     */
    final void appendEmptySegment() {
        appendSegment(new float[0]);
    }

    /**
     * nextInt(15) yields 0 to 14. Cases 8 and 9 share a string, giving it a 2 in 15 chance, and 11
     * to 14 fall to the default, giving it 4 in 15. Each of the other nine strings has 1 in 15.
     */
    private static String randomPattern() {
        switch (new Random().nextInt(15)) {
            case 0:
                return "d-7-3-3 1 1b";
            case 1:
                return "d-7-3-3 1 1f";
            case 2:
                return "d-7-3-3 1 1r";
            case 3:
                return "d-7-3-3 1 1d-7-3-3 1 1";
            case 4:
                return "d-7-3-3 1 1frb";
            case 5:
                return "d-7-3-3 1 1fbr";
            case 6:
                return "d-7-3-3 1 1bd-7-3-3 1 1b";
            case 7:
                return "d-7-3-3 1 1";
            case 8:
            case 9:
                return "d-7-3-3 1 1fd-7-3-3 1 1f";
            case 10:
                return "d-7,2,2,0+.5f";
            default:
                return "d-7,2,2,0-.5f";
        }
    }

    /**
     * Multiplies local y in transformSegment; for example scaleX 2 and scaleY 1 give 0.5, halving
     * every offset from the line between two points.
     */
    private float scaleRatio() {
        return this.scaleY / this.scaleX;
    }

    /**
     * Stores a reference, not a copy, so later writes into that row show through. It needs points
     * to be non-null, since the length is read first.
     */
    final void updateLastSegment() {
        this.lastSegment = getRawSegment(this.points.length - 1);
    }

    /**
     * Clears segments and scales but not lastSegment.
     */
    public void reset() {
        this.points = null;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
    }

    public void setScaleX(float scale) {
        this.scaleX = scale;
    }

    /**
     * The index must exist. With no segments, getRawSegment gives an empty array, and setSegment
     * stores its flipped copy as a new first segment.
     */
    public void flipSegment(int index, int flags) {
        setSegment(index, flippedCopy(getRawSegment(index), flags));
    }

    public void setSegment(int index, float[] values) {
        // Creates an empty first segment and writes there, since an empty pattern has no selected
        // segment (index -1). Any other index must already exist.
        if (this.points == null || this.points.length == 0) {
            appendEmptySegment();
            index = 0;
        }
        this.points[index] = values;
    }

    /**
     * Output is appended to out in point-pair order, one transformed segment per pair.
     */
    public void renderPath(PointSequence source, PointSeries out, boolean smooth) {
        float ratio = scaleRatio();
        int last = source.size() - 1;
        // Draws one segment per point pair (i, i+1) with i up to size - 2, so fewer than two
        // points draw nothing. getSegment(i) wraps, so the stored segments repeat along the path.
        for (int i = 0; i < last; i++) {
            float[] segment = getSegment(i);
            // getSegment returns the stored array itself, so bending and moving a copy keeps the
            // pattern intact for later pairs and calls.
            float[] working = Arrays.copyOf(segment, segment.length);
            // Bending needs a neighbour on each side, so it runs only when smooth is set and i is
            // from 1 to last - 2, where i - 1 and i + 2 are valid; the first and last pairs are
            // only mapped.
            if (!(i == 0 || i > last - 2 || !smooth)) {
                double previousAngle = GeometryUtils.angleBetween(source.getXAt(i - 1), source.getYAt(i - 1), source.getXAt(i), source.getYAt(i));
                double currentAngle = GeometryUtils.angleBetween(source.getXAt(i), source.getYAt(i), source.getXAt(i + 1), source.getYAt(i + 1));
                double nextAngle = GeometryUtils.angleBetween(source.getXAt(i + 1), source.getYAt(i + 1), source.getXAt(i + 2), source.getYAt(i + 2));
                // Each value is half the turn at a joint plus a right angle. On a straight run all
                // three angles match, so both are π/2, cos gives 0 and adjustControls leaves x as
                // is.
                double controlLeft = (currentAngle - previousAngle) / 2.0d + (Math.PI / 2.0d);
                double controlRight = -(nextAngle - currentAngle) / 2.0d + (Math.PI / 2.0d);
                // A single shift by π brings values from -π to 2π into the range 0 to π.
                if (controlLeft < 0.0d) {
                    controlLeft += Math.PI;
                }
                if (controlRight < 0.0d) {
                    controlRight += Math.PI;
                }
                if (controlLeft > Math.PI) {
                    controlLeft -= Math.PI;
                }
                if (controlRight > Math.PI) {
                    controlRight -= Math.PI;
                }
                adjustControls(working, controlLeft, controlRight);
            }
            // Maps in place onto the pair, with the same scale ratio for every segment.
            transformSegment(working, working, source.getXAt(i), source.getYAt(i), source.getXAt(i + 1), source.getYAt(i + 1), ratio);
            out.appendCoords(working);
        }
    }

    /**
     * Commands act on this instance through the PathCommandParser built for each call; null does
     * nothing.
     */
    public void applyPattern(String pattern) {
        if (pattern == null) {
            return;
        }
        this.dispatcher.parse(pattern, new PathCommandParser(this));
    }

    public void setScaleY(float scale) {
        this.scaleY = scale;
    }

    /**
     * Returns the stored array itself, so writes to it change the pattern. Unlike getSegment, the
     * index does not wrap and must be in range; null points gives a new empty array.
     */
    public float[] getRawSegment(int index) {
        if (this.points == null) {
            return new float[0];
        }
        return this.points[index];
    }

    /**
     * Stores values as given, copying the outer array to grow it by one on each call.
     */
    public void appendSegment(float[] values) {
        if (this.points == null) {
            this.points = new float[][]{values};
            return;
        }
        this.points = Arrays.copyOf(this.points, this.points.length + 1);
        this.points[this.points.length - 1] = values;
    }

    /**
     * Joins each segment's string, then adds 'x' and 'y' with the scales when they are not exactly
     * 1. Example: one segment {0.5f, 1f} with scaleX 2 gives "s 0.5,1.0x2.0"; no segments and
     * default scales give "".
     */
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        if (this.points != null) {
            for (float[] segment : this.points) {
                builder.append(toPathString(segment));
            }
        }
        if (this.scaleX != 1.0f) {
            builder.append('x');
            builder.append(this.scaleX);
        }
        if (this.scaleY != 1.0f) {
            builder.append('y');
            builder.append(this.scaleY);
        }
        return builder.toString();
    }

    // Indices wrap around; negative indices count back from the end.
    public float[] getSegment(int index) {
        if (this.points == null) {
            return new float[0];
        }
        if (this.points.length == 0) {
            return new float[0];
        }
        // With three segments, 4 gives index 1, -1 gives (3 - 1) - 1 = 1, and -3 gives 2 because
        // -3 % 3 is 0.
        return index >= 0 ? this.points[index % this.points.length] : this.points[(this.points.length - 1) - (Math.abs(index % this.points.length) % this.points.length)];
    }

    /**
     * When one segment is left, any index empties points to null. Otherwise the two copies close
     * the gap, and an index outside 0 to length - 1 makes System.arraycopy throw. Example: four
     * rows, index 1: row 0 stays, rows 2 and 3 move to 1 and 2.
     */
    public void removeSegment(int index) {
        if (this.points != null) {
            if (this.points.length == 1) {
                this.points = null;
                return;
            }
            float[][] result = new float[(this.points.length - 1)][];
            System.arraycopy(this.points, 0, result, 0, index);
            System.arraycopy(this.points, index + 1, result, index, this.points.length - (index + 1));
            this.points = result;
        }
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Parses a string chosen by randomPattern exactly as applyPattern would parse the same string
     * passed in directly.
     */
    public void randomizePattern() {
        applyPattern(randomPattern());
    }

    public int getSegmentCount() {
        // A null array counts as zero segments.
        if (this.points == null) {
            return 0;
        }
        return this.points.length;
    }

    // Rounds every coordinate to one decimal place.
    public void roundPoints() {
        if (this.points != null) {
            int count = this.points.length;
            for (int segmentIndex = 0; segmentIndex < count; segmentIndex++) {
                int length = this.points[segmentIndex].length;
                for (int pointIndex = 0; pointIndex < length; pointIndex++) {
                    // Math.rint rounds halves to even, so 0.25 scales to 2.5, rounds to 2 and
                    // becomes 0.2, while 0.26 becomes 0.3.
                    this.points[segmentIndex][pointIndex] = (float) (Math.rint(this.points[segmentIndex][pointIndex] * 10.0f) / 10.0d);
                }
            }
        }
    }
}
