/*
 * Treats a list of PointSeries as one shape: each bounds getter calls prepare, then takes the
 * extreme of its items' bounds. translate uses those bounds to move all items together. reset
 * shrinks the list to the emptied current series, and toArray returns only that current series'
 * coordinates.
 */
package com.selvitro.tat.touchembroideryfree.path;

/**
 * A list of point series with combined bounds.
 */
public abstract class PathGroup<E extends PointSeries> extends ElementList<E> {

    /**
     * ElementList's constructor has already made an empty current, so this call adds an item only
     * if createItem returned a non-empty one.
     */
    protected PathGroup() {
        ensureCurrent();
    }

    // Moves every series so that the centre of the combined bounds lands on (x, y)
    public void translate(float x, float y) {
        float minX = getMinX();
        float maxX = getMaxX();
        float minY = getMinY();
        float maxY = getMaxY();
        // Turns the target centre into an offset: with x bounds 0 to 10 and x = 20, every point
        // moves by 15.
        x -= (minX + maxX) / 2.0F;
        y -= (minY + maxY) / 2.0F;

        for (E item : items) {
            item.translate(x, y);
        }
    }


    @Override
    protected abstract void prepare();

    public float getMaxX() {
        prepare();
        // Stays at negative infinity when there are no items.
        float max = Float.NEGATIVE_INFINITY;
        for (E item : items) {
            float temp = item.getMaxX();
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    public float getMaxY() {
        prepare();
        float max = Float.NEGATIVE_INFINITY;
        for (E item : items) {
            float temp = item.getMaxY();
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    public float getMinX() {
        prepare();
        float min = Float.POSITIVE_INFINITY;
        for (E item : items) {
            float temp = item.getMinX();
            if (temp < min) {
                min = temp;
            }
        }
        return min;
    }

    public float getMinY() {
        prepare();
        float min = Float.POSITIVE_INFINITY;
        for (E item : items) {
            float temp = item.getMinY();
            if (temp < min) {
                min = temp;
            }
        }
        return min;
    }

    public void reset() {
        items.clear();
        current.reset();
        items.add(current);
    }

    public float[] toArray() {
        prepare();
        return current.toArray();
    }
}
