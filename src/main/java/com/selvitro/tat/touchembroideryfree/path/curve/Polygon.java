package com.selvitro.tat.touchembroideryfree.path.curve;

/**
 * A pendulum that runs round a regular polygon; it starts as a triangle.
 */
public class Polygon extends Pendulum {
    public Polygon(int type) {
        super(type);
        setSides(3);
    }
}
