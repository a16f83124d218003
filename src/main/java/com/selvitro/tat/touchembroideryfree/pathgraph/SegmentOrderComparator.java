package com.selvitro.tat.touchembroideryfree.pathgraph;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

import java.util.Comparator;

/**
 * Orders nodes by their distance from the start of this segment.
 */
class SegmentOrderComparator implements Comparator<GraphNode> {
	final Segment segment;

	SegmentOrderComparator(Segment segment) {
		this.segment = segment;
	}

	@Override
	public int compare(GraphNode p1, GraphNode p2) {
		// Squared distance gives the same order as distance without a square root. Equal distances
		// compare as equal.
		return Double.compare(GeometryUtils.distanceSquaredBetweenPoints(segment.start, p1), GeometryUtils.distanceSquaredBetweenPoints(segment.start, p2));
	}
}
