package com.selvitro.tat.touchembroideryfree.pathgraph;

import com.selvitro.tat.touchembroideryfree.path.MutablePoint;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Graph in which all edges are line segments.
 * <p />
 * This holds the outline edges of paths and the new edges created within them while a fill is generated.
 */
class SegmentGraph {
	/**
	 * PathBuilder reads this list directly, and its tracing starts from nodes in this order.
	 */
	final ArrayList<GraphNode> nodes = new ArrayList<>();
	private final ArrayList<Segment> segments = new ArrayList<>();

	public SegmentGraph() {
	}

	/** Builds a graph from one polyline, optionally closing the loop back to its first point. */
	public SegmentGraph(PointSequence source, boolean closePath) {
		addPolyline(source, closePath);
	}

	/** Allocates a graph node unconditionally. */
	private GraphNode addNode(Point point) {
		GraphNode p = new GraphNode(point);
		nodes.add(p);
		return p;
	}

	/** Adds a segment between the two given nodes and appends it to both of them. */
	private Segment connect(GraphNode a, GraphNode b) {
		Segment c = addSegment(a, b);
		c.start.addSegment(c);
		c.end.addSegment(c);
		return c;
	}

	/** Like connect, but the segment is always inserted first on both endpoints. */
	private Segment connectFirst(GraphNode a, GraphNode b, boolean replace) {
		Segment c = addSegment(a, b);
		c.start.prependSegment(c, replace);
		c.end.prependSegment(c, replace);
		return c;
	}

	/** Sweeps one graph between the given Y values and adds filled edges to the given output graph. */
	public static void sweepBetween(SegmentGraph out, SegmentGraph input, float begin, float end, double step) {
		sweep(out, Collections.singleton(input), begin, end, step);
	}

	/** Sweeps the whole Y range of the inputs and adds filled edges to the given output graph. */
	public static void sweepAll(SegmentGraph output, Collection<SegmentGraph> inputs, double step) {
		sweep(output, inputs, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, step);
	}

	/**
	 * Generates fill edges for all of the provided graphs using a sweep line within the Y range given.
	 * <p />
	 * New fill edges get value 0 and the number of the sweep step as index. Afterwards the nodes placed on each input
	 * segment are joined in order along it with edges of value 2 and consecutive indices, closing back to the first one.
	 */
	private static void sweep(SegmentGraph output, Collection<SegmentGraph> inputs, float begin, float end, double step) {
		SweepLine sweep = new SweepLine(begin, end, begin);
		for (SegmentGraph input : inputs) {
			sweep.addSegments(input.segments);
		}
		// Infinite bounds are replaced by the lowest and highest endpoint Y. This needs at least
		// one input segment.
		if (Float.isInfinite(begin) || Float.isInfinite(end)) {
			sweep.initRange();
		}
		int fillIndex = 0;
		while (sweep.isInRange()) {
			// Advancing before emitting means the first row lies at begin plus step, not at begin.
			sweep.advance(step);
			sweep.sortActive();
			ArrayList<Segment> active = sweep.getActive();
			float y = (float) sweep.getSweepY();
			int numActive = active.size();
			// pair up adjacent segments in the active set
			for (int segBIndex = 1; segBIndex < numActive; segBIndex += 2) {
				int segAIndex = segBIndex - 1;
				Segment segA = active.get(segAIndex);
				Segment segB = active.get(segBIndex);
				double aProgress = segA.xAtY(y);
				double bProgress = segB.xAtY(y);
				// make nodes to span the distance between both segments
				MutablePoint aPoint = new MutablePoint(aProgress, y);
				MutablePoint bPoint = new MutablePoint(bProgress, y);
				GraphNode a = output.addNode(aPoint);
				GraphNode b = output.addNode(bPoint);
				Segment newSegment = output.connect(a, b);
				newSegment.value = 0;
				newSegment.index = fillIndex;
				// remember where the fill edge meets each outline segment
				segA.addCrossing(a);
				segB.addCrossing(b);
			}
			// The row number grows every step, even when no row was emitted.
			fillIndex++;
		}
		// Crossings are chained in the order of the input's segments, and along each segment by
		// distance from its start, so the chain follows the outline.
		for (SegmentGraph input : inputs) {
			int numSegs = input.segments.size();
			GraphNode first = null;
			GraphNode prev = null;
			int index = 0;
			for (int segIndex = 0; segIndex < numSegs; segIndex++) {
				Segment segment = input.segments.get(segIndex);
				if (segment.crossings == null) {
					continue;
				}
				segment.sortCrossings();
				for (GraphNode node: segment.crossings) {
					if (prev != null) {
						Segment c = output.connect(prev, node);
						c.value = 2;
						// Consecutive indices make the chain edges alternate between even and odd,
						// which closeOddSegments relies on.
						c.index = index;
						index++;
					}
					else {
						first = node;
					}
					prev = node;
				}
				// Cleared so that a later sweep over the same input starts without stale
				// crossings.
				segment.crossings = null;
			}
			// With a single crossing, this closes the chain as a loop from that node to itself.
			if (first != null && prev != null) {
				Segment c = output.connect(prev, first);
				c.value = 2;
				c.index = index;
			}
		}
	}

	/** Adds all points of a polyline and value 2 segments between them, optionally closing it. */
	private void addPolyline(PointSequence source, boolean closePath) {
		GraphNode firstNode = null;
		GraphNode prevNode = null;
		// With closePath set, source needs at least one point, otherwise the closing connect gets
		// null nodes.
		int numVertices = source.size();
		for (int i = 0; i < numVertices; i++) {
			GraphNode curNode = addNode(source.getPoint(i));
			if (i == 0) {
				firstNode = curNode;
			}
			if (prevNode != null) {
				Segment segment = connect(prevNode, curNode);
				// The edge ending at point i takes index i, so indices start at 1 and the closing
				// edge gets the point count.
				segment.index = i;
				segment.value = 2;
			}
			prevNode = curNode;
		}
		if (closePath) {
			Segment segment = connect(prevNode, firstNode);
			segment.index = source.size();
			segment.value = 2;
		}
	}

	/** Adds a generic edge between the given nodes without registering it with the nodes. */
	private Segment addSegment(GraphNode a, GraphNode b) {
		Segment p = new Segment(a, b);
		segments.add(p);
		return p;
	}

	/**
	 * For every segment of value 2 at an odd index, adds a second segment between the same nodes with value 1 and
	 * index Integer.MAX_VALUE, inserted first at both of its nodes.
	 */
	public void closeOddSegments() {
		// The count is taken before the loop, so segments appended by connectFirst are not visited
		// again.
		int numSegments = segments.size();
		for (int i = 0; i < numSegments; i++) {
			Segment segment = segments.get(i);
			if (segment.value == 2 && ((segment.index & 1) == 1)) {
				segment = connectFirst(segment.start, segment.end, true);
				segment.value = 1;
				segment.index = Integer.MAX_VALUE;
			}
		}
	}

	/** Uses a PathBuilder to turn the graph into a set of paths and adds them to the output. */
	public void toPath(TaggedPath output) {
		// An empty graph adds nothing to the output.
		if (nodes.isEmpty()) {
			return;
		}
		PathBuilder paths = new PathBuilder(this);
		// Order matters: prune and compact both work on the sequence built here, and writeTo reads
		// what is left.
		paths.seedComponents();
		paths.prune();
		paths.compact();
		paths.writeTo(output);
	}
}
