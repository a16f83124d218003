/*
 * Maintains two arrays of integer references into an IndexTable, along with the min/max of both
 * keys. One array is ordered by each reference's lower-bound value, used as the x key, and the
 * other by its upper-bound value, the y key. Single references are placed by binary search and
 * shifted in. mergeFrom can first drop matching references near the other index's corners, then
 * folds another index in with a back-to-front galloping merge and leaves that index empty. Both
 * arrays share one count and grow together, and the Bounds getters map "First" to the y range and
 * "Second" to the x range.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import java.util.Arrays;

/**
 * Keeps point references sorted by their two coordinates, looked up from an IndexTable,
 * together with the bounds of those coordinates.
 */
public class SortedPointIndex implements Bounds {

    /**
     * Supplies every key here: getLowerBound(ref) is the x key and getUpperBound(ref) the y key
     * for all comparisons and searches.
     */
    final IndexTable source;
    int[] xOrder;
    int[] yOrder;
    /**
     * Number of valid entries in both xOrder and yOrder; slots at or past it are unused capacity.
     */
    int count;
    /**
     * Bounds start inverted at the infinities so the first point sets all four; while empty,
     * containsRange returns false for every input.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    /**
     * Starts with room for 50 references in each order array.
     */
    SortedPointIndex(IndexTable source) {
        xOrder = new int[50];
        yOrder = new int[50];
        count = 0;
        this.source = source;
    }

    /**
     * Copies both order arrays at full capacity but shares the same IndexTable; the bounds are
     * read through the swapped getters, so each field ends equal to its counterpart in original.
     */
    SortedPointIndex(SortedPointIndex original) {
        xOrder = Arrays.copyOf(original.xOrder, original.xOrder.length);
        yOrder = Arrays.copyOf(original.yOrder, original.yOrder.length);
        count = original.count;
        this.minX = original.getMinSecond();
        this.maxX = original.getMaxSecond();
        this.minY = original.getMinFirst();
        this.maxY = original.getMaxFirst();
        this.source = original.source;
    }

    // Gallops back from the end of the run, then binary-searches the last step
    private int findInsertionX(int len, int[] array, int key) {
        // Returns where key's x value falls in array[0, len). It probes indices len-1, len-2,
        // len-4, len-8 and so on while they sort after key, then binary-searches only the gap
        // [high, mid). For len 8 and a key below every element, the probes are 7, 6, 4, 0 and
        // searchX scans indices 0 to 3. When array[len-1] does not sort after key, len-1 is
        // returned without a search.
        int high = len - 1;
        int mid = high;
        int current = 1;
        while (high > 0 && compareX(array[high], key) > 0) {
            current <<= 1;
            int next = len - current;
            if (next < 0) {
                mid = high;
                high = 0;
            } else {
                mid = high;
                high = next;
            }
        }
        if (mid != high) {
            int result = searchX(array, high, mid, source.getLowerBound(key));
            // A negative result encodes -(insertion point + 1); the bitwise complement turns it
            // back into the insertion point.
            high = result < 0 ? ~result : result;
        }
        return high;
    }

    /**
     * Binary search over array[low, high) by x key, high exclusive; returns a matching index or
     * -(insertion point + 1), and with equal keys it may land on any of them.
     */
    private int searchX(int[] array, int low, int high, double key) {
        int min = low;
        int max = high - 1;
        while (min <= max) {
            int mid = (min + max) >>> 1;
            double midVal = source.getLowerBound(array[mid]);
            int cmp = Double.compare(midVal, key);
            if (cmp < 0) {
                min = mid + 1;
            } else if (cmp > 0) {
                max = mid - 1;
            } else {
                return mid;
            }
        }
        return -(min + 1);
    }

    /**
     * Puts index into the x order and ref into the y order, each at the position found by binary
     * search, so both arrays stay sorted; an equal key goes in at the matched position.
     */
    private void insertPoint(int index, int ref) {
        // ensureCapacity grows when length <= count + 1, so the one-slot shift below has room at
        // the end.
        ensureCapacity(count + 1);
        double x = source.getLowerBound(index);
        double y = source.getUpperBound(ref);
        updateBounds(x, y);

        // lowerBoundX returns either a matching index or an encoded insertion point; the
        // complement decodes the latter, e.g. -3 becomes 2.
        int xIndex = lowerBoundX(x);
        if (xIndex < 0) {
            xIndex = ~xIndex;
        }
        int yIndex = lowerBoundY(y);
        if (yIndex < 0) {
            yIndex = ~yIndex;

        }

        try {
            // Shift the tail right by one before writing the new reference into the gap.
            System.arraycopy(xOrder, xIndex, xOrder, xIndex + 1, count - xIndex);
            xOrder[xIndex] = index;
            System.arraycopy(yOrder, yIndex, yOrder, yIndex + 1, count - yIndex);
            yOrder[yIndex] = ref;
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
        // count is shared by both arrays, so it is bumped once after both inserts.
        count++;
    }

    /**
     * Removes one reference whose bits under mask equal seg from each order array. The search
     * starts at an exact x match and an exact y match, and if either coordinate has no exact match
     * nothing changes. Otherwise it widens one step at a time, checking the right neighbour before
     * the left, and removes the nearest match.
     */
    private void removePoint(int seg, int mask, double x, double y) {

        int xIndex = lowerBoundX(x);
        if (xIndex < 0) {
            return;
        }


        int yIndex = lowerBoundY(y);
        if (yIndex < 0) {
            return;
        }
        if ((xOrder[xIndex] & mask) != seg) {
            for (int len = 1; len < count; len++) {
                if (xIndex + len < count && (xOrder[xIndex + len] & mask) == seg) {
                    removeIndex(xOrder, xIndex + len);
                    break;
                }
                if (xIndex - len >= 0 && (xOrder[xIndex - len] & mask) == seg) {
                    removeIndex(xOrder, xIndex - len);
                    break;
                }
            }
        } else {
            removeIndex(xOrder, xIndex);
        }

        if ((yOrder[yIndex] & mask) != seg) {
            for (int len = 1; len < count; len++) {
                if (yIndex + len < count && (yOrder[yIndex + len] & mask) == seg) {
                    removeIndex(yOrder, yIndex + len);
                    break;
                }
                if (yIndex - len >= 0 && (yOrder[yIndex - len] & mask) == seg) {
                    removeIndex(yOrder, yIndex - len);
                    break;
                }
            }
        } else {
            removeIndex(yOrder, yIndex);
        }
        count--;

    }

    /**
     * Closes the gap at index by shifting the entries after it, up to count, one place left; the
     * caller adjusts count.
     */
    private void removeIndex(int[] order, int index) {
        System.arraycopy(order, index + 1, order, index, count - (index + 1));
    }

    // Merges two sorted runs into dst, filling it from the back
    private int[] mergeX(int[] dst, int[] a, int aLen, int[] b, int bLen) {
        // Because dst is filled from the back, writes land at or after aStart + bLen and never
        // over unread entries of a, which lets appendX pass xOrder as both dst and a. Example with
        // x keys a = [1, 4, 6] and b = [2, 5]: tails 6, then 5, then 4, then 2 are placed from the
        // back, and a's leftover 1 goes to index 0, giving [1, 2, 4, 5, 6].
        int length = aLen + bLen;
        // Reallocates only when dst cannot hold both runs; appendX grows xOrder beforehand, so
        // there the merge happens in place.
        if (dst == null || dst.length < length) {
            dst = new int[length];
        }

        if (aLen > 0 && bLen > 0) {
            // decision steers which run hands over its tail next; a tie (0) starts with a.
            int decision = compareX(a[aLen - 1], b[bLen - 1]);
            while (aLen > 0 && bLen > 0) {
                if (decision != -1) {
                    // Copy the tail of a that sorts after the last element of b
                    int aStart = findInsertionX(aLen, a, b[bLen - 1]);
                    int segLen = aLen - aStart;
                    System.arraycopy(a, aStart, dst, length -= segLen, segLen);
                    aLen = aStart;
                    decision = -1;
                } else {
                    // Copy the tail of b that sorts after the last element of a
                    int bStart = findInsertionX(bLen, b, a[aLen - 1]);
                    int segLen = bLen - bStart;
                    System.arraycopy(b, bStart, dst, length -= segLen, segLen);
                    bLen = bStart;
                    decision = 1;
                }
            }
        }
        // One run is exhausted and the other's remaining prefix belongs at the front; when that
        // run is dst itself the prefix is already in place, so the copy is skipped.
        if (bLen > 0) {
            if (b != dst) {
                System.arraycopy(b, 0, dst, 0, bLen);
            }
        } else if (aLen > 0 && a != dst) {
            System.arraycopy(a, 0, dst, 0, aLen);
        }
        return dst;
    }

    /**
     * Uses Double.compare, so NaN sorts after every other value and -0.0 before 0.0.
     */
    private int compareX(int a, int b) {
        return Double.compare(source.getLowerBound(a), source.getLowerBound(b));
    }

    /**
     * Same galloping insertion search as findInsertionX, keyed on getUpperBound.
     */
    private int findInsertionY(int len, int[] array, int key) {
        int high = len - 1;
        int mid = high;
        int current = 1;
        while (high > 0 && compareY(array[high], key) > 0) {
            current <<= 1;
            int next = len - current;
            if (next < 0) {
                mid = high;
                high = 0;
            } else {
                mid = high;
                high = next;
            }
        }
        if (mid != high) {
            int result = searchY(array, high, mid, source.getUpperBound(key));
            high = result < 0 ? ~result : result;
        }
        return high;
    }

    /**
     * Binary search on the second coordinate.
     * Returns the matching index, or -(insertion point + 1) if there is none.
     */
    private int searchY(int[] array, int low, int high, double key) {
        // high is exclusive: max starts at high - 1.
        int min = low;
        int max = high - 1;
        while (min <= max) {
            int mid = (min + max) >>> 1;
            double midVal = source.getUpperBound(array[mid]);
            int cmp = Double.compare(midVal, key);
            if (cmp < 0) {
                min = mid + 1;
            } else if (cmp > 0) {
                max = mid - 1;
            } else {
                return mid;
            }
        }
        return -(min + 1);
    }

    /**
     * Grows both arrays to the same capacity so their lengths stay equal; ensureCapacity checks
     * only xOrder.
     */
    private void resizeArrays(int capacity) {
        xOrder = Arrays.copyOf(xOrder, capacity);
        yOrder = Arrays.copyOf(yOrder, capacity);
    }

    /**
     * Merges the other index's x-sorted references with this index's first count entries; count
     * itself is raised later in mergeFrom.
     */
    private void appendX(int[] order, int othreCount) {
        ensureCapacity(count + othreCount);
        xOrder = mergeX(xOrder, xOrder, count, order, othreCount);
    }

    /**
     * Widens the box to include the x/y pair (xFirst, xSecond) and returns true when any edge
     * moved.
     */
    private boolean updateBounds(double xFirst, double xSecond) {
        boolean changed = false;
        if (xFirst < minX) {
            changed = true;
            minX = xFirst;
        }
        if (xFirst > maxX) {
            changed = true;
            maxX = xFirst;
        }
        if (xSecond < minY) {
            changed = true;
            minY = xSecond;
        }
        if (xSecond > maxY) {
            changed = true;
            maxY = xSecond;
        }
        return changed;
    }

    /**
     * Returns the y maximum, since "First" refers to the y range in this class.
     */
    @Override
    public double getMaxFirst() {
        return maxY;
    }

    /**
     * Searches only the live prefix [0, count); the result uses searchX's encoding.
     */
    int lowerBoundX(double first) {
        return searchX(xOrder, 0, count, first);
    }

    /**
     * Passes the same reference for both orders, so its x and y keys come from one IndexTable
     * entry.
     */
    void addPoint(int index) {
        insertPoint(index, index);
    }

    /**
     * Folds other into this index and empties it. When part is not -1, part is cut to its low 28
     * bits and a reference matching it is removed near each of other's two corners, (minX, minY)
     * and (maxX, maxY). Those coordinates come from other, but the removal searches this index's
     * own arrays. Both merges must run before count grows, because each uses the old count as the
     * length of this index's run.
     */
    void mergeFrom(SortedPointIndex other, int part) {
        // Nothing to merge; other is left untouched.
        if (other.count == 0) {
            return;
        }
        if (part != -1) {
            double tempX = other.minX;
            double tempY = other.minY;
            part &= 0xfffffff;
            removePoint(part, 0xfffffff, tempX, tempY);
            removePoint(part, 0xfffffff, other.maxX, other.maxY);
        }
        appendX(other.xOrder, other.count);
        appendY(other.yOrder, other.count);
        // Feeding in other's two corners widens this box to the union of both boxes.
        updateBounds(other.minX, other.minY);
        updateBounds(other.maxX, other.maxY);
        count += other.count;
        // Leaves other empty with zero-length arrays; a later addPoint on it grows them through
        // ensureCapacity, to 13 slots for the first point.
        other.yOrder = new int[other.count = 0];
        other.xOrder = new int[0];
    }

    // Merges two sorted runs into dst, filling it from the back
    private int[] mergeY(int[] dst, int[] a, int aLen, int[] b, int bLen) {
        int length = aLen + bLen;
        if (dst == null || dst.length < length) {
            dst = new int[length];
        }

        if (aLen > 0 && bLen > 0) {
            int decision = compareY(a[aLen - 1], b[bLen - 1]);
            while (aLen > 0 && bLen > 0) {
                if (decision != -1) {
                    // Copy the tail of a that sorts after the last element of b
                    int aStart = findInsertionY(aLen, a, b[bLen - 1]);
                    int segLen = aLen - aStart;
                    System.arraycopy(a, aStart, dst, length -= segLen, segLen);
                    aLen = aStart;
                    decision = -1;
                } else {
                    // Copy the tail of b that sorts after the last element of a
                    int bStart = findInsertionY(bLen, b, a[aLen - 1]);
                    int segLen = bLen - bStart;
                    System.arraycopy(b, bStart, dst, length -= segLen, segLen);
                    bLen = bStart;
                    decision = 1;
                }
            }
        }
        if (bLen > 0) {
            if (b != dst) {
                System.arraycopy(b, 0, dst, 0, bLen);
            }
        } else if (aLen > 0 && a != dst) {
            System.arraycopy(a, 0, dst, 0, aLen);
        }
        return dst;
    }

    private int compareY(int a, int b) {
        return Double.compare(source.getUpperBound(a), source.getUpperBound(b));
    }

    private void ensureCapacity(int minCapacity) {
        // Grows even when length equals minCapacity, keeping a spare slot beyond it.
        if (xOrder.length <= minCapacity) {
            resizeArrays(grownCapacity(minCapacity));
        }
    }

    /**
     * Binary insertion sort of order[start, end) by x key. The search moves right past equal keys,
     * so equal elements keep their relative order. Shifts of one or two slots are done by hand
     * (case 2 falls through into case 1), and longer ones use arraycopy.
     */
    void sortX(int[] order, int start, int end) {
        for (int currentIndex = start + 1; currentIndex < end; currentIndex++) {
            int selectedElement = order[currentIndex];
            int elementIndex;
            {
                int lowIndex = start;
                int highIndex = currentIndex;
                while (lowIndex < highIndex) {
                    int medianIndex = (lowIndex + highIndex) >>> 1;
                    if (compareX(selectedElement, order[medianIndex]) < 0) {

                        highIndex = medianIndex;
                    } else {
                        lowIndex = medianIndex + 1;
                    }
                }
                elementIndex = lowIndex;
            }
            int numMoved = currentIndex - elementIndex;
            switch (numMoved) {
                case 2:
                    order[elementIndex + 2] = order[elementIndex + 1];
                case 1:
                    order[elementIndex + 1] = order[elementIndex];
                    break;
                default:
                    System.arraycopy(order, elementIndex, order, elementIndex + 1, numMoved);
            }
            order[elementIndex] = selectedElement;
        }
    }

    private void appendY(int[] order, int yLength) {
        ensureCapacity(count + yLength);
        yOrder = mergeY(yOrder, yOrder, count, order, yLength);
    }

    /**
     * Tests whether the point given by the two arguments lies inside the box, edges included. Both
     * arguments shadow fields, so this. selects the stored bounds, and a NaN argument yields
     * false.
     */
    public boolean containsRange(double minX, double minY) {
        return this.minX <= minX &&
                maxX >= minX &&
                maxY >= minY &&
                this.minY <= minY;
    }

    /**
     * Below 12 it adds 12, otherwise it doubles, clamping to Integer.MAX_VALUE when doubling
     * overflows: 5 gives 17, 100 gives 200.
     */
    private static int grownCapacity(int curCapacity) {
        if (curCapacity < 12) {
            return curCapacity + 12;
        }
        int newCapacity = curCapacity + curCapacity;
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }
        return newCapacity;
    }

    /**
     * Returns the x maximum, since "Second" refers to the x range.
     */
    @Override
    public double getMaxSecond() {
        return maxX;
    }

    int lowerBoundY(double second) {
        return searchY(yOrder, 0, count, second);
    }

    /**
     * Same stable binary insertion sort as sortX, keyed on getUpperBound.
     */
    void sortY(int[] order, int start, int end) {
        for (int currentIndex = start + 1; currentIndex < end; currentIndex++) {
            int selectedElement = order[currentIndex];
            int elementIndex;
            {
                int lowIndex = start;
                int highIndex = currentIndex;
                while (lowIndex < highIndex) {
                    int medianIndex = (lowIndex + highIndex) >>> 1;
                    if (compareY(selectedElement, order[medianIndex]) < 0) {

                        highIndex = medianIndex;
                    } else {
                        lowIndex = medianIndex + 1;
                    }
                }
                elementIndex = lowIndex;
            }
            int numMoved = currentIndex - elementIndex;
            switch (numMoved) {
                case 2:
                    order[elementIndex + 2] = order[elementIndex + 1];
                case 1:
                    order[elementIndex + 1] = order[elementIndex];
                    break;
                default:
                    System.arraycopy(order, elementIndex, order, elementIndex + 1, numMoved);
            }
            order[elementIndex] = selectedElement;
        }
    }

    @Override
    public double getMinFirst() {
        return minY;
    }

    @Override
    public double getMinSecond() {
        return minX;
    }

    public int size() {
        return count;
    }
}
