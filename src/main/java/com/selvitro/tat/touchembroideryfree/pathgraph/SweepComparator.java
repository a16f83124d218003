package com.selvitro.tat.touchembroideryfree.pathgraph;

import java.util.Comparator;

/**
 * Looks up the x coordinate of each segment given the sweep line's y value and returns them in ascending order.
 */
class SweepComparator implements Comparator<Segment> {
	final SweepLine sweep;

	SweepComparator(SweepLine sweep) {
		this.sweep = sweep;
	}

	@Override
	public int compare(Segment s1, Segment s2) {
		// The order depends on sweepY, so the active list must be resorted whenever the line
		// moves.
		return Double.compare(s1.xAtY(sweep.sweepY), s2.xAtY(sweep.sweepY));
	}
}
