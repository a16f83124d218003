/*
 * Orders segments by where each crosses the linked sweep's current scan line, reading the position
 * anew on every comparison.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import java.util.Comparator;

class SweepComparator implements Comparator<LinearSegment> {
    final IntervalSweep sweep;

    SweepComparator(IntervalSweep sweep) {
        this.sweep = sweep;
    }

    @Override
    public int compare(LinearSegment a, LinearSegment b) {
        // Any position change between sorts alters this order, so the active list must be
        // re-sorted after each move.
        return Double.compare(a.solveX(sweep.position),
                b.solveX(sweep.position));
    }
}
