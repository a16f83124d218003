package com.selvitro.tat.touchembroideryfree.path.lines;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;

/**
 * Adds lines and shapes to a LineBuilder, each as its own polyline. Closed shapes end on their
 * first point. Angles are in degrees, 0 along +x and growing clockwise on screen. Round shapes
 * take the builder's step count per full turn unless a count is passed.
 */
public class LinePath {
    private final LineBuilder builder;

    public LinePath(LineBuilder builder) {
        this.builder = builder;
    }

    public void addLine(double x1, double y1, double x2, double y2) {
        builder.moveTo(x1, y1);
        builder.lineTo(x2, y2);
    }

    public void segment(double x1, double y1, double x2, double y2) {
        addLine(x1, y1, x2, y2);
    }

    public void addSegment(double x1, double y1, double x2, double y2) {
        addLine(x1, y1, x2, y2);
    }

    public void segmentFrom(Point start, float x, float y) {
        addLine(start.getX(), start.getY(), x, y);
    }

    /**
     * One polyline through the x,y pairs, in order.
     */
    public void addLines(float... coords) {
        builder.moveTo(coords[0], coords[1]);
        for (int i = 2; i + 1 < coords.length; i += 2) {
            builder.lineTo(coords[i], coords[i + 1]);
        }
    }

    public void addRect(double left, double top, double right, double bottom) {
        builder.moveTo(left, top);
        builder.lineTo(right, top);
        builder.lineTo(right, bottom);
        builder.lineTo(left, bottom);
        builder.lineTo(left, top);
    }

    public void addRectangle(double left, double top, double right, double bottom) {
        addRect(left, top, right, bottom);
    }

    /**
     * Corners are quarter ovals of rx by ry, measured inwards from the edges, so a box given
     * right to left with a negative rx still rounds inwards.
     */
    public void addRoundRect(double left, double top, double right, double bottom, double rx, double ry) {
        builder.moveTo(left + rx, top);
        addCorner(right - rx, top + ry, rx, ry, -90);
        addCorner(right - rx, bottom - ry, rx, ry, 0);
        addCorner(left + rx, bottom - ry, rx, ry, 90);
        addCorner(left + rx, top + ry, rx, ry, 180);
    }

    private void addCorner(double cx, double cy, double rx, double ry, double startAngle) {
        int n = Math.max(1, builder.getSteps() / 4);
        for (int i = 0; i <= n; i++) {
            double a = Math.toRadians(startAngle + 90.0 * i / n);
            builder.lineTo(cx + rx * Math.cos(a), cy + ry * Math.sin(a));
        }
    }

    /**
     * The oval inside the box, starting at startAngle. Direction 0 runs clockwise on screen, 1
     * counter-clockwise.
     */
    public void addOval(double left, double top, double right, double bottom, double startAngle, int direction) {
        addPoints(GeometryUtils.sampleEllipseArc(left, top, right, bottom, startAngle,
                direction == 1 ? -360f : 360f, 0, builder.getSteps() + 1));
    }

    /**
     * A full circle of the radius inside the square whose top-left corner is (left, top).
     */
    public void addArc(double left, double top, double radius, int segments) {
        addPoints(GeometryUtils.sampleEllipseArc(left, top, left + 2 * radius, top + 2 * radius, 0,
                360f, 0, Math.max(1, segments) + 1));
    }

    /**
     * Regular polygon in the circle of the radius inside the square at (left, top), with its
     * first corner at angle 0.
     */
    public void addPolygon(double left, double top, double radius, int sides) {
        addStar(left, top, radius, radius, 0, sides);
    }

    /**
     * Star of points outer corners on radius; an inner corner on innerRadius follows each outer
     * one, at innerPosition (0..1) of the way to the next outer corner.
     */
    public void addStar(double left, double top, double radius, double innerRadius, double innerPosition, int points) {
        double cx = left + radius;
        double cy = top + radius;
        double step = 2 * Math.PI / points;
        builder.moveTo(cx + radius, cy);
        for (int i = 0; i < points; i++) {
            if (innerPosition > 0) {
                double inner = (i + innerPosition) * step;
                builder.lineTo(cx + innerRadius * Math.cos(inner), cy + innerRadius * Math.sin(inner));
            }
            double a = (i + 1) * step;
            builder.lineTo(cx + radius * Math.cos(a), cy + radius * Math.sin(a));
        }
    }

    /**
     * Spiral around the centre of the square at (left, top), from the radius at startAngle
     * inwards over turns turns to innerRatio times the radius, with stepsPerTurn points a turn.
     */
    public void addSpiral(double left, double top, double radius, double startAngle, double turns, double innerRatio, int stepsPerTurn) {
        double cx = left + radius;
        double cy = top + radius;
        int n = Math.max(1, (int) Math.round(turns * stepsPerTurn));
        for (int i = 0; i <= n; i++) {
            double f = (double) i / n;
            double a = Math.toRadians(startAngle) + 2 * Math.PI * turns * f;
            double r = radius * (1 - (1 - innerRatio) * f);
            if (i == 0) {
                builder.moveTo(cx + r * Math.cos(a), cy + r * Math.sin(a));
            } else {
                builder.lineTo(cx + r * Math.cos(a), cy + r * Math.sin(a));
            }
        }
    }

    private void addPoints(float[] points) {
        builder.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            builder.lineTo(points[i], points[i + 1]);
        }
    }
}
