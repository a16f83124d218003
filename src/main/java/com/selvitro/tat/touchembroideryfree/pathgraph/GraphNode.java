/*
 * Wraps a Point, passing coordinate reads and moves to it, and keeps the list of segments meeting
 * this node so graph traversals can walk from node to segment by index.
 */
package com.selvitro.tat.touchembroideryfree.pathgraph;

import com.selvitro.tat.touchembroideryfree.path.Point;

import java.util.ArrayList;

/** Point in a SegmentGraph. */
public class GraphNode extends MarkedNode implements Point {
	/**
	 * Segments touching this node, in order of attachment; list position decides which one a
	 * traversal meets first.
	 */
	final ArrayList<Segment> segments = new ArrayList<>();
	private final Point point;

	public GraphNode(Point point) {
		this.point = point;
	}

	@Override
	public int getIndex() {
		return 1;
	}

	@Override
	public void setPosition(double x, double y) {
		// Moves the wrapped point itself, so every holder of that point sees the new position.
		point.setPosition(x, y);
	}

	public void addSegment(Segment s) {
		segments.add(s);
	}

	public void prependSegment(Segment s, boolean replace) {
		// Index 0 places the segment ahead of all earlier ones.
		segments.add(0, s);
	}

	@Override
	public double getX() {
		return point.getX();
	}

	@Override
	public double getY() {
		return point.getY();
	}

	@Override
	public String toString() {
		return "GraphNode{" +
				"point=(" + point.getX() + ", " + point.getY() + ")" +
				", connections=" + segments.size() +
				'}';
	}
}
