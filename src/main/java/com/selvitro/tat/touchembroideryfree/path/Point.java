package com.selvitro.tat.touchembroideryfree.path;

/**
 * Position accessors used by GeometryUtils, which creates MutablePoint instances for new results.
 */
public interface Point {
    /**
     * Get the internal path position index associated with this point
     * @return an integer index associated with the point
     */
    int getIndex();

    /**
     * Update the point's position
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    void setPosition(double x, double y);

    /**
     * The position of the point on the x-axis
     * @return x-coordinate
     */
    double getX();

    /**
     * The position of the point on the y-axis
     * @return y-coordinate
     */
    double getY();
}
