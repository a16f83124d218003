package com.selvitro.tat.touchembroideryfree.geometry.index;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.MutablePoint;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;

/**
 * Keeps a cursor plus its positions in xOrder (keyed by getLowerBound) and yOrder (keyed by
 * getUpperBound), and answers annulus-nearest and ray queries by scanning outward from those
 * positions.
 */
public class ScanIndex extends SortedPointIndex {

    // X-coordinate of the current scan position
    private double cursorX = Double.NEGATIVE_INFINITY;

    // Y-coordinate of the current scan position
    private double cursorY = Double.NEGATIVE_INFINITY;

    // Index into xOrder where the cursor stopped during horizontal scan
    private int indexX = -1;

    // Index into yOrder where the cursor stopped during vertical scan
    private int indexY = -1;

    // Shared single-slot buffer used by nearest()
    private static final Integer[] buffer = new Integer[1];


    private double yAt(int i) {
        // Past either end of yOrder this throws IndexOutOfBoundsException, and the walks in moveTo
        // rely on that to stop.
        return source.getUpperBound(yOrder[i]);
    }

    private void seek(double x, double y) {
        // Always rebinds by binary search, so the cost does not depend on how far (x, y) lies from
        // the previous cursor.
        moveTo(x, y, true);
    }

    /**
     * Moves the scan cursor to position (x, y).
     *
     * If {@code forceRebind} is false and at least one index is set, the indexes are
     * walked from their current positions through the sorted orders; running off an
     * end of an order just stops the walk.
     * Otherwise the indexes are recomputed from scratch via lowerBoundX / lowerBoundY.
     */
    private void moveTo(double x, double y, boolean forceRebind) {
        // Stored before walking because the walk loops compare against these fields, not the
        // parameters.
        cursorX = x;
        cursorY = y;

        // --- Y axis ---
        if (forceRebind || (indexX == -1 && indexY == -1)) {
            // A negative result is read as ~insertionPoint, e.g. -3 becomes 2.
            indexY = lowerBoundY(y);
            if (indexY < 0) {
                indexY = ~indexY;
            }
        } else {
            try {
                // Walk up, then back down: from any start this ends with yAt(indexY) <= cursorY,
                // or at -1 or count-1 when an end is reached.
                while (yAt(indexY + 1) < cursorY) {
                    indexY++;
                }
            } catch (IndexOutOfBoundsException ex) {
                // ran off the end of yOrder
            }

            // If every key is above cursorY, indexY ends at -1 once yAt(-1) throws.
            try {
                // Move downward (toward smaller Y) if overshot
                while (yAt(indexY) > cursorY) {
                    indexY--;
                }
            } catch (IndexOutOfBoundsException ex) {
                // ran off the start of yOrder
            }
        }

        // If forced rebind or cursor not initialized on either axis,
        // recompute X position from scratch
        if (forceRebind || (indexX == -1 && indexY == -1)) {
            // The test above sees indexY as already updated by the Y block, so on a first unforced
            // call X is walked from -1 rather than searched.
            indexX = lowerBoundX(x);

            // If result is negative, decode it back to insertion point
            if (indexX < 0) {
                indexX = ~indexX;
            }
        } else {
            try {
                // Advance right if current segment ends before cursorX
                while (xAt(indexX + 1) < cursorX) {
                    indexX++;
                }
            } catch (IndexOutOfBoundsException ex) {
                // ran off the end of xOrder
            }

            try {
                while (xAt(indexX) > cursorX) {
                    indexX--;
                }
            } catch (IndexOutOfBoundsException ex) {
                // ran off the start of xOrder
            }
        }

    }


    /**
     * Populates {@code buffer} with vertices whose squared distance to (x, y)
     * lies inside the annulus (minDist^2, maxDist^2).
     * Uses a max-heap under the hood so that the farthest point ends up at index 0.
     *
     * @param buffer  output array (will be filled with up to buffer.length entries)
     * @param x       query X
     * @param y       query Y
     * @param minDist minimal distance (inner radius)
     * @param maxDist maximal distance (outer radius)
     * @return number of filled cells in {@code buffer}, or -1 if the orders are missing
     */
    private int collectNearby(Integer[] buffer, double x, double y, double minDist, double maxDist) {
        // Callers treat -1 as nothing collected: nearest returns null and fillNearestTo writes
        // only nulls.
        if (xOrder == null || yOrder == null) return -1;

        // Squared bounds avoid square roots; both bounds are exclusive, so with minDist 0 a point
        // exactly at (x, y) is never returned.
        double minSq = minDist * minDist;
        double maxSq = maxDist * maxDist;

        // Forced rebind, so indexX and indexY are insertion points for this query, not leftovers
        // from the cursor.
        seek(x, y);

        // active scanners at current offset
        boolean left = true;
        boolean right = true;
        boolean down = true;
        boolean up = true;

        // how many slots in output are filled
        int filled = 0;

        // Ring scan: right/up read index+offset, left/down read index+~offset = index-offset-1, so
        // with indexX 5, offset 0 reads 5 and 4, offset 1 reads 6 and 3, and no entry is read
        // twice.
        for (int offset = 0; ; offset++) {

            // RIGHT side
            if (right) {
                int idx = indexX + offset;
                // The loop has no other exit: it returns once both X directions or both Y
                // directions are closed, since either order alone covers all count entries.
                if (idx >= count) {
                    // exhausted right -> close it, or stop if left is closed too
                    if (left) {
                        right = false;
                    } else return filled;
                } else {
                    int node = xOrder[idx];
                    // distance component in X exceeds maxDist -> no need to walk further right
                    double dx = source.getLowerBound(node) - x;
                    double dx2 = dx * dx;
                    // The side closes, but this entry still reaches the annulus test and fails it,
                    // because dist2 >= dx2 > maxSq.
                    if (dx2 > maxSq) {
                        if (left) {
                            right = false;
                        } else return filled;
                    }
                    // refine by Y and check node against the annulus
                    double dy = y - source.clampToSpan(node, y);
                    double dist2 = dx2 + dy * dy;
                    if (dist2 > minSq && dist2 < maxSq) {
                        // Only entries whose top four bits are zero go into the heap.
                        if ((node & 0xf0000000) == 0) {
                            filled = heapPush(node, buffer, filled, x, y);
                            int topNode = buffer[0];
                            // Once full, maxSq shrinks to the root's squared distance, which also
                            // tightens the side-closing tests above.
                            if (filled == buffer.length) {
                                // heap full: narrow maxDist to current farthest
                                double farSq = GeometryUtils.distanceSquared(source.getLowerBound(topNode), source.getUpperBound(topNode), x, y);
                                maxSq = farSq;
                            }
                        } else if ((node & 0x10000000) == 0x10000000) {
                            // mergeFrom rebinds indexX and indexY at the cursor, which seek set to
                            // (x, y), and may change count and both orders during the scan.
                            mergeFrom(source.getNode(node), node);
                        }
                    }
                }
            }

            // UP side
            if (up) {
                int idx = indexY + offset;
                if (idx >= count) {
                    if (down) {
                        up = false;
                    } else return filled;
                } else {
                    int node = yOrder[idx];
                    double dy = source.getUpperBound(node) - y;
                    double dy2 = dy * dy;
                    if (dy2 > maxSq) {
                        if (down) {
                            up = false;
                        } else return filled;
                    }
                    double dx = x - source.clampToExtent(node, x);
                    double dist2 = dx * dx + dy2;
                    if (dist2 > minSq && dist2 < maxSq) {
                        if ((node & 0xf0000000) == 0) {
                            filled = heapPush(node, buffer, filled, x, y);
                            int topNode = buffer[0];
                            if (filled == buffer.length) {
                                double farSq = GeometryUtils.distanceSquared(source.getLowerBound(topNode), source.getUpperBound(topNode), x, y);
                                maxSq = farSq;
                            }
                        } else if ((node & 0x10000000) == 0x10000000) {
                            mergeFrom(source.getNode(node), node);
                        }
                    }
                }
            }

            // LEFT side
            if (left) {
                // ~offset equals -offset-1, so the left side starts one below indexX.
                int idx = indexX + ~offset;
                if (idx < 0) {
                    // exhausted left -> close it, or stop if right is closed too
                    if (right) {
                        left = false;
                    } else return filled;
                } else {
                    int node = xOrder[idx];
                    double dx = source.getLowerBound(node) - x;
                    double dx2 = dx * dx;
                    if (dx2 > maxSq) {
                        if (right) {
                            left = false;
                        } else return filled;
                    }
                    double dy = y - source.clampToSpan(node, y);
                    double dist2 = dx2 + dy * dy;
                    if (dist2 > minSq && dist2 < maxSq) {
                        if ((node & 0xf0000000) == 0) {
                            filled = heapPush(node, buffer, filled, x, y);
                            int topNode = buffer[0];
                            if (filled == buffer.length) {
                                double farSq = GeometryUtils.distanceSquared(source.getLowerBound(topNode), source.getUpperBound(topNode), x, y);
                                maxSq = farSq;
                            }
                        } else if ((node & 0x10000000) == 0) {
                            mergeFrom(source.getNode(node), node);
                        }
                    }
                }
            }

            // DOWN side
            if (down) {
                int idx = indexY + ~offset;
                if (idx < 0) {
                    if (up) {
                        down = false;
                    } else return filled;
                } else {
                    int node = yOrder[idx];
                    // distance component in Y exceeds maxDist -> no need to walk further down
                    double dy = source.getUpperBound(node) - y;
                    double dy2 = dy * dy;
                    if (dy2 > maxSq) {
                        if (up) {
                            down = false;
                        } else return filled;
                    }
                    // refine by X
                    double dx = x - source.clampToExtent(node, x);
                    double dist2 = dx * dx + dy2;
                    if (dist2 > minSq && dist2 < maxSq) {
                        if ((node & 0xf0000000) == 0) {
                            filled = heapPush(node, buffer, filled, x, y);
                            int topNode = buffer[0];
                            if (filled == buffer.length) {
                                double farSq = GeometryUtils.distanceSquared(source.getLowerBound(topNode), source.getUpperBound(topNode), x, y);
                                maxSq = farSq;
                            }
                        } else if ((node & 0x10000000) == 0) {
                            mergeFrom(source.getNode(node), node);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes {@code node} into the max-heap 'buffer', where ordering is decided by
     * distance to (x, y). If the logical heap size already equals buffer.length,
     * the root (farthest element) is replaced by the last element and sifted down,
     * and the new node takes the last slot.
     * Finally, the new node is sifted up until heap property restored.
     */
    private int heapPush(Integer node, Integer[] buffer, int filledCount, double x, double y) {
        // If full, replace root by the last element and sift down
        if (filledCount == buffer.length) {
            // A full heap evicts its root, the farthest entry, so the size never grows past
            // buffer.length.
            filledCount--;
            buffer[0] = buffer[filledCount];
            // heapify down
            int current = 0;
            while ((current << 1) + 1 <= filledCount) {
                int left = (current << 1) + 1;
                int right = left + 1;
                int child = left;
                if (right <= filledCount) {
                    // compare distances between children
                    double distRight = GeometryUtils.distanceSquared(source.getLowerBound(buffer[right]), source.getUpperBound(buffer[right]), x, y);
                    double distLeft = GeometryUtils.distanceSquared(source.getLowerBound(buffer[left]), source.getUpperBound(buffer[left]), x, y);
                    if (distRight > distLeft) {
                        child = right;
                    }
                }
                // compare parent with chosen child
                double curDist = GeometryUtils.distanceSquared(source.getLowerBound(buffer[current]), source.getUpperBound(buffer[current]), x, y);
                double childDist = GeometryUtils.distanceSquared(source.getLowerBound(buffer[child]), source.getUpperBound(buffer[child]), x, y);
                // Max-heap on squared distance of (getLowerBound, getUpperBound): stop once the
                // parent is strictly farther; equal distances keep swapping.
                if (curDist > childDist) break;
                // swap parent and child
                int tmp = buffer[current];
                buffer[current] = buffer[child];
                buffer[child] = tmp;
                current = child;
            }
        }

        // Place node at the end of heap (filledCount slot)
        buffer[filledCount] = node;

        // Sift up from inserted index
        int cur = filledCount;
        while (cur != 0) {
            // Parent of slot i is (i - 1) / 2, e.g. slots 3 and 4 both have parent 1.
            int parent = (cur - 1) / 2;
            double curDist = GeometryUtils.distanceSquared(source.getLowerBound(buffer[parent]), source.getUpperBound(buffer[parent]), x, y);
            double nodeDist = GeometryUtils.distanceSquared(source.getLowerBound(node), source.getUpperBound(node), x, y);
            // Stop once the node is nearer than its parent; on equal distances it keeps bubbling
            // up.
            if (nodeDist < curDist) break;
            // bubble up
            buffer[cur] = buffer[parent];
            buffer[parent] = node;
            cur = parent;
        }

        // The new heap size, at most buffer.length.
        return filledCount + 1;
    }


    public ScanIndex(IndexTable source) {
        super(source);
        // Both -1 so the first setCursor does a binary search on Y.
        indexX = -1;
        indexY = -1;
    }

    /**
     * Copies the cursor and scan positions so the copy continues walking from the same place.
     */
    public ScanIndex(ScanIndex other) {
        super(other);
        cursorX = other.cursorX;
        cursorY = other.cursorY;
        indexX = other.indexX;
        indexY = other.indexY;
    }

    /**
     * Fills the 'points' array with nearest points to the given 'providedPoint',
     * subject to the (minDist, maxDist) radius constraint.
     *
     * @param points        Output array
     * @param providedPoint Query point
     * @param minDist       Minimum radius
     * @param maxDist       Maximum radius
     */
    private void fillNearestTo(Point[] points, Point providedPoint, double minDist, double maxDist) {
        // Sized to points.length, which caps the result count; results come out in heap order, not
        // sorted by distance.
        Integer[] buffer = new Integer[points.length];
        int collected = collectNearby(buffer, providedPoint.getX(), providedPoint.getY(), minDist, maxDist);
        for (int index = 0; index < points.length; index++) {
            Integer item = buffer[index];
            // Slots at or past collected are set to null.
            points[index] = index < collected ? source.getPoint(item) : null;
        }
    }

    /**
     * Returns the nearest {@link Point} to (x, y) whose distance lies strictly
     * between minDist and maxDist, or null if there is none.
     */
    public Point nearest(double x, double y, double minDist, double maxDist) {
        // The buffer is static with length 1 and shared by every ScanIndex; each accepted
        // candidate replaces the kept one and shrinks maxSq to its distance, so only the nearest
        // stays.
        return collectNearby(buffer, x, y, minDist, maxDist) == 1 ? source.getPoint(buffer[0]) : null;
    }

    /**
     * Retrieves the X coordinate of the element located at {@code position}
     * in the X-sorted index.
     */
    private double xAt(int position) {
        // Past either end of xOrder this throws IndexOutOfBoundsException, and the walks in moveTo
        // rely on that to stop.
        return source.getLowerBound(xOrder[position]);
    }

    /**
     * Merges the given builder into this index.
     * If {@code sequence} is null or has zero size — does nothing.
     * Otherwise delegates to {@link SortedPointIndex#mergeFrom(SortedPointIndex, int)},
     * then resets cached scanner indexes and re-positions the scanner
     * at the current cursor.
     *
     * @param sequence the builder to merge (may be null)
     * @param offset   passed on to the superclass
     */
    @Override
    public void mergeFrom(SortedPointIndex sequence, int offset) {

        // Guard: skip null sources
        if (sequence == null) {
            return;
        }

        // Guard: skip empty sequences — nothing to merge
        if (sequence.size() == 0) {
            return;
        }

        // Let the parent implementation merge the contents
        super.mergeFrom(sequence, offset);

        // Invalidate previous scanner positions
        indexX = -1;
        // Merging can shift entries in xOrder and yOrder, so the old positions no longer match;
        // rebinding at the unchanged cursor restores them.
        indexY = -1;

        // Re-seek scanner to current cursor position (X & Y order sync)
        moveTo(cursorX, cursorY, true);
    }

    /**
     * Fills the provided array with nearest points to (x, y) within the radius constraints.
     *
     * @param buffer Target array
     * @param x      Query X coordinate
     * @param y      Query Y coordinate
     * @param minD   Min radius
     * @param maxD   Max radius
     */
    public void fillNearest(Point[] buffer, double x, double y, double minD, double maxD) {
        fillNearestTo(buffer, new MutablePoint(x, y), minD, maxD);
    }

    /**
     * Casts a ray from the cursor along (dx, dy) and returns the intersection closest
     * to the cursor among the segments met while scanning along the dominant axis.
     *
     * @param dx X direction delta
     * @param dy Y direction delta
     * @return intersection point or null
     */
    public Point updateBounds(double dx, double dy) {

        int[] units;              // xOrder or yOrder
        int orderIdx;             // index in units
        int step;                 // scan direction
        Point hit = null;         // best response
        double minimums = Double.POSITIVE_INFINITY; // best distance

        // Choose traversal major axis
        if (Math.abs(dx) > Math.abs(dy)) {
            // On ties, including dx = dy = 0, Y is chosen; a zero delta on the chosen axis scans
            // downward.
            units = xOrder;
            // Starts at the cursor's stored position; at -1 the loop does not run and null is
            // returned.
            orderIdx = indexX;
            step = dx > 0 ? 1 : -1;
        } else {
            units = yOrder;
            orderIdx = indexY;
            step = dy > 0 ? 1 : -1;
        }

        // Scan only in known bounds
        while (orderIdx < count && orderIdx >= 0) {

            int id = units[orderIdx];

            // the top four bits hold the entry type
            int type = id & 0xf0000000;

            // only entries of type 0xC and 0xD refer to a segment
            boolean accept =
                    type == 0xC0000000 ||
                            type == 0xD0000000;

            if (accept) {
                // resolve the point sequence
                PointSequence sequence = source.levels.get((id & 0xffc0000) >>> 18);

                // resolve segment index inside sequence
                int index = id & 0x3ffff;

                // segment coordinates
                double x1 = sequence.getXAt(index);
                double y1 = sequence.getYAt(index);
                double x2 = sequence.getXAt(index + 1);
                double y2 = sequence.getYAt(index + 1);

                // Ray from current cursor projected by Δ
                double rx1 = cursorX;
                double ry1 = cursorY;
                double rx2 = cursorX + dx;
                double ry2 = cursorY + dy;

                // Compute intersection
                Point inter = GeometryUtils.lineIntersection(x1, y1, x2, y2, rx1, ry1, rx2, ry2);
                if (inter != null) {
                    double dist = GeometryUtils.distanceSquaredToPoint(inter, cursorX, cursorY);

                    // pick best candidate
                    if (hit == null || minimums > dist) {
                        minimums = dist;
                        hit = inter;
                    }
                }
            }

            orderIdx += step;
        }

        return hit;
    }


    public void resizeArrays(int size) {
        // Add both leaf references for the given index
        addPoint(IndexTable.packLeaf(size, false));
        addPoint(IndexTable.packLeaf(size, true));
    }

    /**
     * Moves the cursor to (x, y), walking the scan indexes from their current positions.
     *
     * @param x       new cursor X
     * @param y       new cursor Y
     */
    public void setCursor(double x, double y) {
        // Walks instead of searching, which is cheap for small moves; any stale position still
        // converges because the walk goes both ways.
        moveTo(x, y, false);
    }

    /**
     * Sorts the X and Y orders again across the [0; count) range.
     */
    public void reset() {
        // Full rebuild of coordinate-sorted index arrays
        sortX(xOrder, 0, count);          // sort all elements by X into xOrder
        sortY(yOrder, 0, count);          // sort all elements by Y into yOrder
    }
}
