/*
 * Feeds path geometry into a ScanIndex over a shared IndexTable. Each added PointSequence becomes
 * a new level, and each of its n - 1 segments goes into the root twice, once per value of the y
 * flag; quadTo then queries the root through updateBounds.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;

public class PathIndex implements PathBuilder.QuadBuilder {

    private final IndexTable tree = new IndexTable();

    private final ScanIndex root = new ScanIndex(this.tree);

    @Override
    public void beginPath() {
        this.root.reset();
    }

    @Override
    public void moveTo(double x, double y) {
        this.root.setCursor(x, y);
    }

    private ScanIndex buildIndex(PointSequence path) {

        // Taken before the add, so the first path is sequence 0; a path with fewer than two points
        // is stored but adds no handles.
        final int offset = this.tree.levels.size();
        this.tree.levels.add(path);

        int i;
        final int len = path.size() - 1;
        for (i = 0; i < len; i++) {
            this.root.addPoint(IndexTable.packFlagged(offset, i, false));
            this.root.addPoint(IndexTable.packFlagged(offset, i, true));
        }

        return this.root;

    }

    @Override
    public void addSegment(PointSequence path) {
        buildIndex(path);
    }

    @Override
    public Point quadTo(double x1, double y1) {
        return this.root.updateBounds(x1, y1);
    }

    @Override
    public void endPath() {

    }
}
