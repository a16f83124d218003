package com.selvitro.tat.touchembroideryfree.pathgraph;

import java.util.ArrayList;
import java.util.Collections;

/** Edge in a SegmentGraph. */
class Segment extends MarkedNode {
	private double slope;
	private double intercept;
	/** Whether this segment is in the sweep line's active list. */
	boolean active = false;
	/** Kind of edge: 0 for fill edges, 1 for complement edges, 2 for outline edges. */
	int value = 0;
	/** Order of the edge among the edges created with it. */
	int index = 0;
	/** Fill nodes placed on this segment by the sweep. */
	public ArrayList<GraphNode> crossings = null;
	public final GraphNode start;
	public final GraphNode end;

	public Segment(GraphNode a, GraphNode b) {
		start = a;
		end = b;
	}

	/** Returns the x coordinate of the point along this line at y. */
	public double xAtY(double y) {
		// Recomputed on every call because node positions can change through setPosition. For
		// example, from (0, 0) to (2, 4) gives slope 2, intercept 0, and x 1.5 at y 3.
		slope = (end.getY() - start.getY()) / (end.getX() - start.getX());
		intercept = start.getY() - slope * start.getX();
		double x;
		// vertical or zero-length segment
		if (Double.isNaN(slope) || Double.isInfinite(slope)) {
			// 0/0 gives NaN and a zero dx gives an infinite slope; either way every y maps to the
			// start's X.
			x = start.getX();
		}
		else {
			x = (y - intercept) / slope;
		}
		return x;
	}

	/** Adds a node where a fill edge meets this segment. */
	public void addCrossing(GraphNode node) {
		if (crossings == null) {
			// Created on the first crossing. sweep sets it back to null once the crossings are
			// chained.
			crossings = new ArrayList<>();
		}
		crossings.add(node);
	}

	public void sortCrossings() {
		if (crossings == null) {
			return;
		}
		// Ordered by distance from start, so the crossings follow the segment's direction.
		Collections.sort(crossings, new SegmentOrderComparator(this));
	}

	@Override
	public String toString() {
		return "Segment{" +
				"value=" + value +
				", index=" + index +
				", visited=" + mark +
				'}';
	}
}
