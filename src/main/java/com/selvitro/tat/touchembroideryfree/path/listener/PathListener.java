package com.selvitro.tat.touchembroideryfree.path.listener;

import com.selvitro.tat.touchembroideryfree.path.Point;

/**
 * Takes the new positions worked out for the points of a path in one pass: begin, a submit per
 * point, then finish. Subclasses apply each one in onSegment.
 */
public abstract class PathListener {

    public void begin() {
    }

    public void submit(Point point, double x, double y) {
        onSegment(point, x, y);
    }

    public void finish() {
    }

    public abstract void onSegment(Point point, double x, double y);
}
