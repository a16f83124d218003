/*
 * Exposes one slot of a PointSequence as a Point. Reads and writes go through to the sequence, so
 * the point follows later edits, and getIndex returns the sequence's getPointIndex for the slot
 * rather than the slot itself. Two points are equal when their slot numbers match and their
 * sequences are equal.
 */
package com.selvitro.tat.touchembroideryfree.path;

public class IndexedPoint<E extends PointSequence> implements Point {


    private final E path;
    private int index;

    public IndexedPoint(E path, int index) {
        this.path = path;
        this.index = index;
    }

    @Override
    public int getIndex() {
        return path.getPointIndex(index);
    }

    @Override
    public void setPosition(double x, double y) {
        path.setPoint(index, (float) x, (float) y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class check means a subclass instance never equals an IndexedPoint.
        if (o == null || IndexedPoint.class != o.getClass()) return false;

        IndexedPoint that = (IndexedPoint) o;

        return index == that.index && (path != null ? path.equals(that.path) : that.path == null);
    }

    @Override
    public double getX() {
        return path.getXAt(index);
    }

    @Override
    public double getY() {
        return path.getYAt(index);
    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + getX() +
                ", y=" + getY() +
                '}';
    }

}
