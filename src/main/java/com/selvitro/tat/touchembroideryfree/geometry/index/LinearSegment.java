/*
 * Holds the line through two points of a PointSequence and solves it for x at a given y. init
 * orders the endpoints so currentIndex has the lower or equal y and fixedIndex the other, then
 * stores slope and intercept of y = slope * x + intercept.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import com.selvitro.tat.touchembroideryfree.path.PointSequence;

public class LinearSegment {
    public PointSequence path;
    public boolean reversed = false;
    private double slope;
    private double intercept;
    public int currentIndex;
    private int fixedIndex;
    public int startIndex;

    public LinearSegment(PointSequence path, int startIndex, int endIndex) {
        init(path, startIndex, endIndex);
    }

    public double getCurrentY() {
        return this.path.getYAt(currentIndex);
    }

    public double getFixedY() {
        return this.path.getYAt(fixedIndex);
    }

    public double solveX(double y) {
        // Endpoints with equal x give an infinite slope and identical endpoints give NaN; both
        // fall back to the x at currentIndex.
        if (Double.isNaN(this.slope) || Double.isInfinite(this.slope)) {
            return this.path.getXAt(currentIndex);
        }
        // For endpoints (0, 0) and (2, 4), slope is 2 and intercept 0, so y = 2 gives x = 1.
        return (y - this.intercept) / this.slope;
    }

    public void init(PointSequence path, int startIndex, int endIndex) {
        reversed = false;
        this.path = path;
        // startIndex keeps the argument even when the swap below exchanges the endpoints.
        this.startIndex = startIndex;
        this.currentIndex = startIndex;
        this.fixedIndex = endIndex;
        if (getCurrentY() > getFixedY()) {
            this.currentIndex = endIndex;
            this.fixedIndex = startIndex;
        }
        double x1 = this.path.getXAt(this.currentIndex);
        double y1 = this.path.getYAt(this.currentIndex);
        double x2 = this.path.getXAt(this.fixedIndex);
        double y2 = this.path.getYAt(this.fixedIndex);
        this.slope = (y2 - y1) / (x2 - x1);
        this.intercept = y1 - (this.slope * x1);
    }
}
