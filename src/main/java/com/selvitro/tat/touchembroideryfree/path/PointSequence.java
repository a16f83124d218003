package com.selvitro.tat.touchembroideryfree.path;

/**
 * Interface for retrieving points in a path
 */
public interface PointSequence {
    int size();

    float getXAt(int index);

    float getYAt(int index);

    /**
     * IndexedPoint.getIndex returns this mapping instead of its own stored position.
     */
    int getPointIndex(int index);

    void setPoint(int index, float x, float y);

    Point getPoint(int index);
}
