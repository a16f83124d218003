package com.selvitro.tat.touchembroideryfree.path;

/**
 * <p>
 * The {@link MutablePoint#MutablePoint} class can be used as an independent Point position
 * </p>
 *
 * @see Point
 */
public class MutablePoint implements Point {
    /**
     * A free-standing position that is not tied to a path. index is never assigned, so getIndex
     * always returns 0.
     */
    private double x;
    private double y;
    private int index = 0;

    public MutablePoint() {
    }

    /**
     * Create a new MutablePoint instance
     * @param x - the x coordinate
     * @param y - the y coordinate
     */
    public MutablePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Float inputs are widened to double without loss.
     */
    public MutablePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
