/*
 * Declares a builder that receives a path as a series of calls: begin it, move to an x/y position,
 * append point sequences as segments, and end it. The nested cubic and quadratic variants add
 * curve steps that return a Point.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;

public interface PathBuilder {
    void beginPath();

    void moveTo(double x, double y);

    void addSegment(PointSequence points);

    void endPath();

    interface CubicBuilder extends PathBuilder {

        Point cubicTo(double dc1, double dc2, double c3, double c4);

        void cubicToSegments(Point[] points, double dc1, double dc2, double c3, double c4);
    }

    interface QuadBuilder extends PathBuilder {

        Point quadTo(double x1, double y1);
    }

}
