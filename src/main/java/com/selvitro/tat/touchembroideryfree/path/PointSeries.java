/*
 * Stores points as interleaved x, y floats in coords, with coordCount counting floats, so point i
 * sits at 2i and 2i+1 and size() is coordCount / 2. Bounds are cached: adding or moving a point
 * widens them in place, while bulk edits set dirty for a full rebuild. Changing or removing a
 * point that lies on an edge sets boundsStale, since the box might need to shrink. Every bounds
 * getter calls recomputeBounds(true), which rebuilds from all points when either flag is set.
 */
package com.selvitro.tat.touchembroideryfree.path;

import android.graphics.Matrix;

import java.util.Arrays;

/**
 * Growable list of x/y coordinate pairs with cached bounds.
 */
public class PointSeries implements PointSequence {
    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;

    private boolean boundsStale;
    protected boolean dirty;
    /**
     * Backing array, usually longer than coordCount; entries past coordCount are unused capacity.
     */
    public float[] coords;
    public int coordCount;

    public PointSeries() {
        coords = new float[24];
        coordCount = 0;
        resetBounds();
    }

    /**
     * Takes a trimmed copy of original's coordinates; the bounds fields start at 0, so dirty
     * forces a rebuild before they are read.
     */
    public PointSeries(PointSeries original) {
        coords = original.toArray();
        coordCount = original.getCoordCount();
        dirty = true;
    }

    /**
     * Uses original's coords array itself, so element writes through either series show in both
     * until one of them reallocates on growth.
     */
    protected PointSeries(PointSeries original, boolean share) {
        coords = original.coords;
        coordCount = original.coordCount;
        dirty = true;
    }


    /**
     * coords must hold x, y pairs; they are inserted at point 0 of the empty series.
     */
    public PointSeries(float[] coords) {
        this();
        setPoints(0, coords);
    }

    private void setPoints(int index, float... coords) {
        if (coords == null) {
            return;
        }
        // Converts a point index to a float offset: point 3 starts at coords[6].
        int i = index << 1;
        insertCoords(i, coords, coords.length);
    }

    /**
     * index is a float offset. Inserting in the middle first shifts the tail right by len, and
     * because the new values are bulk-copied, the bounds are marked dirty rather than widened.
     */
    private void insertCoords(int index, float[] coords, int len) {
        ensureCapacity(coordCount + len);
        if (index != coordCount) {
            shiftCoords(index, index + len, coordCount - index);
        }
        System.arraycopy(coords, 0, this.coords, index, len);
        coordCount += len;
        dirty = true;
    }

    /**
     * NaN coordinates fail every comparison, so they never move the bounds.
     */
    private boolean expandBounds(float x, float y) {
        boolean changed = false;
        if (x < minX) {
            changed = true;
            minX = x;
        }
        if (x > maxX) {
            changed = true;
            maxX = x;
        }
        if (y < minY) {
            changed = true;
            minY = y;
        }
        if (y > maxY) {
            changed = true;
            maxY = y;
        }
        return changed;
    }

    /**
     * A point on an edge may be what holds that edge out, so moving or removing it can shrink the
     * box, which incremental widening cannot do.
     */
    private boolean touchesBounds(float x, float y) {
        return x == minX || x == maxX || y == minY || y == maxY;
    }

    private static int grownCapacity(int minimum) {
        if (minimum < 12) {
            return minimum + 12;
        }
        int newCapacity = minimum + minimum;
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }
        return newCapacity;
    }

    private void resetBounds() {
        minX = Float.POSITIVE_INFINITY;
        minY = Float.POSITIVE_INFINITY;
        maxX = Float.NEGATIVE_INFINITY;
        maxY = Float.NEGATIVE_INFINITY;
        // The chained assignment clears both flags, since the infinite box is accurate for an
        // empty series.
        boundsStale = dirty = false;
    }

    @Override
    public float getYAt(int index) {
        // y of point i is coords[2i + 1]; a negative index or one at or past size() gives NaN
        // instead of throwing.
        index = (index << 1) + 1;
        return index < 0 || index >= coordCount ? Float.NaN : coords[index];
    }

    public void reset() {
        // Keeps the allocated array so the series can be refilled without reallocating.
        coordCount = 0;
        resetBounds();
    }

    public final void addPoint(float x, float y) {
        ensureCapacity(coordCount + 2);
        coords[coordCount] = x;
        coords[coordCount + 1] = y;
        coordCount += 2;
        // Widens the cache in place, so an appended point needs no full rebuild.
        expandBounds(x, y);
    }

    public final void insertPoint(int index, double x, double y) {
        ensureCapacity(coordCount + 2);
        // Shifts the tail right by one point, and index == size() appends; the doubles are
        // narrowed to float before storing.
        final int scaledIndex = index << 1;
        shiftCoords(scaledIndex, scaledIndex + 2, coordCount - scaledIndex);

        coords[scaledIndex] = (float) x;
        coords[scaledIndex + 1] = (float) y;
        coordCount += 2;
        expandBounds((float) x, (float) y);
    }

    @Override
    public final void setPoint(int index, float x, float y) {
        index <<= 1;
        // Checks the old point before overwriting it, since that is the one that may have defined
        // an edge.
        if (touchesBounds(this.coords[index], this.coords[index + 1])) {
            boundsStale = true;
        }
        this.coords[index] = x;
        this.coords[index + 1] = y;
        expandBounds(x, y);
    }

    void shiftCoords(int srcIndex, int dstIndex, int length) {
        System.arraycopy(coords, srcIndex, coords, dstIndex, length);
    }

    public void insertPath(int index, PointSeries path) {
        insertCoords(index << 1, path.coords, path.coordCount);
    }

    public void transform(Matrix matrix) {
        // Matrix.mapPoints rewrites every x, y pair of the whole backing array in place; the new
        // bounds are rebuilt on the next getter.
        matrix.mapPoints(coords);
        dirty = true;
    }

    void addPointFrom(Point point) {
        addPoint((float) point.getX(), (float) point.getY());
    }


    public void appendPath(PointSeries path) {
        // Bulk copy, so the bounds are left to the dirty rebuild.
        ensureCapacity(coordCount + path.coordCount);
        System.arraycopy(path.coords, 0, coords, coordCount, path.coordCount);
        coordCount += path.coordCount;
        dirty = true;
    }

    protected void recomputeBounds(boolean force) {
        // Parses as dirty || (force & boundsStale): dirty always triggers a rebuild, boundsStale
        // only when force is true, and resetBounds clears both flags.
        if (dirty || force & boundsStale) {
            resetBounds();
            for (int i = 0; i < coordCount; i += 2) {
                expandBounds(coords[i], coords[i + 1]);
            }
        }
    }

    public final void appendCoords(float[] coords) {
        // Appends, since point index size() is the end of the series.
        setPoints(size(), coords);
    }

    public float[] copyRange(int start, int end) {
        // Point indices become float offsets with end exclusive: points 1 to 3 give coords[2]
        // through coords[5].
        return Arrays.copyOfRange(coords, start << 1, end << 1);
    }

    @Override
    public float getXAt(int index) {
        index <<= 1;
        return index < 0 || index >= coordCount ? Float.NaN : coords[index];
    }

    public int getCoordCount() {
        return coordCount;
    }


    public final boolean isEmpty() {
        return coordCount == 0;
    }

    public void translate(float x, float y) {
        // i < coordCount - 1 keeps i + 1 inside the filled range.
        for (int i = 0, n = coordCount - 1; i < n; i += 2) {
            coords[i] += x;
            coords[i + 1] += y;
        }
        // The cached box is shifted along with the points instead of being rebuilt; with an empty
        // series the infinities stay infinite.
        maxX += x;
        minX += x;
        maxY += y;
        minY += y;
    }

    public final void offsetPoint(int index, float x, float y) {
        // Reads through the NaN-guarded getters before the index is scaled.
        float originalX = getXAt(index);
        float originalY = getYAt(index);
        index <<= 1;

        if (touchesBounds(originalX, originalY)) {
            boundsStale = true;
        }

        originalX += x;
        originalY += y;
        coords[index] = originalX;
        coords[index + 1] = originalY;
        expandBounds(originalX, originalY);
    }

    public final void insertPathAt(int index, PointSeries path) {
        insertCoords(index << 1, path.coords, path.coordCount);
    }

    public final void appendPathData(PointSeries points) {
        insertCoords(coordCount, points.coords, points.coordCount);
    }

    public void setCoords(float[] coords) {
        this.coords = coords;
        // The given array becomes the series' storage without copying; null leaves coordCount at
        // 0.
        coordCount = coords != null ? coords.length : 0;
        dirty = true;
    }

    public float getHeight() {
        recomputeBounds(true);
        return maxY - minY;
    }

    @Override
    public int getPointIndex(int startIndex) {
        return 0;
    }

    public float getMaxX() {
        recomputeBounds(true);
        return maxX;
    }

    @Override
    public IndexedPoint<PointSeries> getPoint(int index) {
        // Returns a new IndexedPoint for this series and index on each call.
        return new IndexedPoint<PointSeries>(this, index);
    }

    @Override
    public final int size() {
        // Counts whole points only: a trailing unpaired float is dropped.
        return coordCount >> 1;
    }

    public float getMaxY() {
        recomputeBounds(true);
        return maxY;
    }

    public float[] toArray() {
        return Arrays.copyOf(coords, coordCount);
    }

    void growCoords(int newLen) {
        coords = Arrays.copyOf(coords, newLen);
    }

    public float getMinX() {
        recomputeBounds(true);
        return minX;
    }

    /**
     * coordCount here is a required number of floats; growth starts once the array is not strictly
     * larger, e.g. a 24-float array needing 24 grows to 48.
     */
    public void ensureCapacity(int coordCount) {
        if (coords.length <= coordCount) {
            growCoords(grownCapacity(coordCount));
        }
    }

    public float getMinY() {
        recomputeBounds(true);
        return minY;
    }

    public final void removePoint(int index) {
        // Captures the point before the tail shifts left over it, so the edge check uses the
        // removed values.
        float x = getXAt(index);
        float y = getYAt(index);
        index <<= 1;
        shiftCoords(index + 2, index, coordCount - index - 2);
        coordCount -= 2;

        if (touchesBounds(x, y)) {
            boundsStale = true;
        }
    }


    public float getWidth() {
        recomputeBounds(true);
        return maxX - minX;
    }

    public void clearPoint(int index) {
        float x = getXAt(index);
        float y = getYAt(index);
        index <<= 1;

        if (touchesBounds(x, y)) {
            boundsStale = true;
        }

        // Keeps the slot but writes NaN; the next rebuild skips it because NaN never widens the
        // bounds.
        coords[index] = Float.NaN;
        coords[index + 1] = Float.NaN;
    }


    public final void setPointCount(int count) {
        // Sets the size without touching coords or capacity.
        coordCount = count << 1;
        boundsStale = true;
    }
}
