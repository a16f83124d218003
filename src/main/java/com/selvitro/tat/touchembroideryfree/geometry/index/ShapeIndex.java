/*
 * Buckets the points of each added PointSequence into 100-unit grid cells, one ScanIndex per
 * bucket, all held in the shared IndexTable. moveTo replaces the root with a new ScanIndex built
 * from the previous one and merges in each bucket whose containsRange accepts the position;
 * cubicTo and cubicToSegments query that root. endPath merges buckets of at most two entries into
 * the root and calls resizeArrays for the rest.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import android.util.SparseArray;

import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;

public class ShapeIndex implements PathBuilder.CubicBuilder {
    private final IndexTable tree = new IndexTable();
    /**
     * Maps the int-truncated cell hash to its bucket; created on first use and kept across paths,
     * so points of different sequences in one cell share a bucket.
     */
    private SparseArray<SortedPointIndex> indexMap;
    private ScanIndex root = new ScanIndex(this.tree);

    // Bit-mixing hash of a grid cell's coordinates
    private static long hashPair(int i, int j) {
        // The result is mix(j ^ mix(i)); the ^ 0 leaves i unchanged.
        return mix(((long) j) ^ mix(((long) i) ^ 0));
    }

    private static long mix(long z) {
        // The low two bits pick an extra first round; when both are zero the switch does nothing
        // and only the three rounds below run.
        switch ((int) z & 0x3) {
            case 1: // 01
            {
                z = ((z + z) ^ ((z + z) << 20)) + (((z + z) ^ ((z + z) << 20)) >> 2);
                break;
            }
            case 2: // 10
            {
                z = ((z + z) ^ ((z + z) << 22)) + (((z + z) ^ ((z + z) << 22)) >> 34);
                break;
            }
            case 3: // 11
            {
                z = ((z << 36) ^ ((z + z) ^ ((z + z) << 32))) + (((z << 36) ^ ((z + z) ^ ((z + z) << 32))) >> 22);
                break;
            }

        }
        z = (z ^ (z << 6)) + ((z ^ (z << 6)) >> 10);
        z = (z ^ (z << 8)) + ((z ^ (z << 8)) >> 34);
        z = (z ^ (z << 50)) + ((z ^ (z << 50)) >> 12);
        return z;
    }

    @Override
    public void beginPath() {
        this.root.reset();
    }

    @Override
    public void addSegment(PointSequence path) {
        buildIndex(path);
    }

    @Override
    public void moveTo(double x, double y) {
        this.root = new ScanIndex(this.root);
        for (int i = 0, len = this.tree.nodes.size(); i < len; i++) {
            final SortedPointIndex index = this.tree.nodes.get(i);
            if (index.containsRange(x, y)) {
                // Passes the bucket's position i in tree.nodes, whereas endPath passes -1.
                this.root.mergeFrom(index, i);
            }
        }
        this.root.setCursor(x, y);
    }

    @Override
    public Point cubicTo(double x1, double y1, double x2, double y2) {
        return this.root.nearest(x1, y1, x2, y2);
    }

    @Override
    public void cubicToSegments(Point[] points, double x1, double y1, double x2, double y2) {
        this.root.fillNearest(points, x1, y1, x2, y2);
    }

    @Override
    public void endPath() {

        for (int i = 0, len = this.tree.nodes.size(); i < len; i++) {

            final SortedPointIndex child = this.tree.nodes.get(i);

            if (child.size() <= 2) {
                this.root.mergeFrom(child, -1);
            } else {
                this.root.resizeArrays(i);
            }

        }

    }

    private ScanIndex buildIndex(PointSequence path) {

        if (this.indexMap == null) {
            this.indexMap = new SparseArray<>();
        }

        final int offset = this.tree.levels.size();
        this.tree.levels.add(path);

        final int len = path.size();

        for (int i = 0; i < len; i++) {

            final float x = path.getXAt(i);
            final float y = path.getYAt(i);

            // Math.rint rounds halves to even, so x = 250 maps to cell 2, x = 350 to cell 4, and y
            // = -149 to cell -1.
            int xip = (int) Math.rint(x / 100.0);
            int yip = (int) Math.rint(y / 100.0);

            long sumOfPair = hashPair(xip, yip);

            // Only the low 32 bits of the hash key the map, so distinct cells whose hashes share
            // those bits land in one bucket.
            final int oi = (int) sumOfPair;

            SortedPointIndex index = this.indexMap.get(oi);

            if (index == null) {
                index = new ScanIndex(this.tree);
                this.tree.nodes.add(index);
                this.indexMap.put(oi, index);
            }

            final int index2 = IndexTable.pack(offset, i);
            index.addPoint(index2);
        }

        return this.root;

    }

}
