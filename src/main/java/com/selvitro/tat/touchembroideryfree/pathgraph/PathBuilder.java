package com.selvitro.tat.touchembroideryfree.pathgraph;

import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;

import java.util.ArrayList;

/**
 * Breaks a segment graph into polylines.
 * <p />
 * Every component of the graph is traced into a single sequence of alternating nodes and segments, with null
 * separating components. The sequence is then trimmed and cleaned of repeated loops and its nodes are written out.
 */
class PathBuilder {
	/** Alternating nodes and segments; null separates components. */
	private final ArrayList<MarkedNode> sequence = new ArrayList<>();

	private final SegmentGraph graph;

	/** Bounds of a range of the sequence that nodeAt reads in reverse. */
	private int startIndex = -1;
	private int endIndex = -1;

	public PathBuilder(SegmentGraph graph) {
		this.graph = graph;
	}

	/**
	 * Walks a run of the sequence inward from both ends and removes the entries between the first node found again and
	 * the position where it was seen before. Returns the number of entries removed.
	 */
	private int compact(int startSequenceIndex, int endSequenceIndex) {
		// reset the marks of all nodes in the run
		for (int sequenceIndex = startSequenceIndex; sequenceIndex <= endSequenceIndex; sequenceIndex += 2) {
			MarkedNode node = nodeAt(sequenceIndex);
			// -1 means not seen in this run. Resetting also discards the visit counts left by
			// tracing.
			node.mark = -1;
		}
		// walk inward from both ends, recording each node's position in its mark
		int maxCount = (endSequenceIndex - startSequenceIndex) / 2;
		// For example, a run from 0 to 8 gives maxCount 4, so the forward walk reads 0, 2 and 4 and
		// the backward walk reads 8 and 6.
		for (int pathStepCount = 0; pathStepCount <= maxCount; pathStepCount += 2) {
			int forwardStartedAt = startSequenceIndex + pathStepCount;
			int backwardStartedAt = endSequenceIndex - pathStepCount;
			MarkedNode forwardNode = nodeAt(forwardStartedAt);
			int prevFwd = forwardNode.mark;
			if (prevFwd != -1) {
				// Removes the half-open range between both sightings, keeping one copy of the node
				// and dropping the loop. Only the first repeat found is removed per call.
				return removeRange(forwardStartedAt, prevFwd);
			}
			// Stops when both walks reach the same entry, so a node is never matched against
			// itself.
			if (forwardStartedAt == backwardStartedAt) {
				break;
			}
			forwardNode.mark = forwardStartedAt;
			MarkedNode backwardNode = nodeAt(backwardStartedAt);
			int prevRev = backwardNode.mark;
			if (prevRev != -1) {
				return removeRange(backwardStartedAt, prevRev);
			}
			backwardNode.mark = backwardStartedAt;
		}
		// no repeated node found
		return 0;
	}

	/**
	 * Inserts the path followed from the node after the given index by repeatedly taking an unvisited segment, and
	 * returns the number of entries inserted.
	 */
	private int extendPath(int sequenceIndex, GraphNode startNode) {
		// New entries go right after the given node, in front of whatever followed it.
		sequenceIndex++;
		int originalSequenceIndex = sequenceIndex;
		GraphNode node = startNode;
		// grab the next segment
		while (true) {
			int outIndex = pickSegment(node);
			if (outIndex == -1) {
				break;
			}
			Segment segment = node.segments.get(outIndex);
			sequence.add(sequenceIndex, segment);
			// Segment marks stop any segment being used twice. Node marks count departures, so the
			// last node reached stays unmarked unless it is left again.
			node.mark++;
			segment.mark++;
			sequenceIndex++;
			node = otherEnd(node, segment);
			sequence.add(sequenceIndex, node);
			sequenceIndex++;
		}
		// Always even: each step adds one segment and one node.
		return sequenceIndex - originalSequenceIndex;
	}

	/** Selects an unvisited outgoing edge, preferring a fill segment of value 0. */
	private int pickSegment(GraphNode node) {
		int pickedIndex = -1;
		int numSegments = node.segments.size();
		for (int segmentIndex = 0; segmentIndex < numSegments; segmentIndex++) {
			Segment segment = node.segments.get(segmentIndex);
			if (segment.mark != 0) {
				continue;
			}
			if (pickedIndex == -1) {
				pickedIndex = segmentIndex;
			}
			// A free fill segment wins; otherwise the earliest free segment in the node's list is
			// taken.
			if (segment.value == 0) {
				pickedIndex = segmentIndex;
				break;
			}
		}
		return pickedIndex;
	}

	/** Reads a node from the sequence, reading the range between startIndex and endIndex in reverse. */
	private GraphNode nodeAt(int i) {
		GraphNode node;
		if (i >= startIndex && i <= endIndex) {
			int offset = i - startIndex;
			node = (GraphNode) sequence.get(endIndex - offset);
		}
		else {
			node = (GraphNode) sequence.get(i);
		}
		return node;
	}

	/** Returns the end of the segment opposite the given node. */
	private GraphNode otherEnd(GraphNode nodeA, Segment segment) {
		GraphNode otherNode;
		// For a segment whose ends are the same node, this returns that node.
		if (nodeA == segment.start) {
			otherNode = segment.end;
		}
		else {
			otherNode = segment.start;
		}
		return otherNode;
	}

	/** Erases the sequence entries between startSequenceIndex and endSequenceIndex and returns the number of entries removed. */
	private int removeRange(int startSequenceIndex, int endSequenceIndex) {
		// The range is half-open, so the entry at the larger index is kept. Equal indices remove
		// nothing.
		if (startSequenceIndex == endSequenceIndex) {
			return 0;
		}
		int a = Math.min(startSequenceIndex, endSequenceIndex);
		int b = Math.max(startSequenceIndex, endSequenceIndex);
		sequence.subList(a, b).clear();
		return b - a;
	}

	/** Traces the component containing the given node onto the end of the sequence. */
	private void appendComponent(GraphNode startNode) {
		int startSequenceIndex = sequence.size();

		// Marking the start node keeps seedComponents from starting another trace at it.
		sequence.add(startNode);
		// mark the start node as visited
		startNode.mark++;

		// get the extension chain from the start node
		extendPath(startSequenceIndex, startNode);

		// sequence.size() is reread because extendPath inserts into the list.
		for (int sequenceIndex = startSequenceIndex; sequenceIndex < sequence.size(); sequenceIndex += 2) {
			GraphNode potentialSplitNode = (GraphNode)sequence.get(sequenceIndex);
			// branch off again from any node that still has unvisited segments
			if (pickSegment(potentialSplitNode) != -1) {
				int count = extendPath(sequenceIndex, potentialSplitNode);
				// Jumps past the inserted run, so its nodes are not checked for further branches
				// in this pass.
				sequenceIndex += count;
			}
		}
	}

	/** Drops the ends of a component that consist only of non-fill segments. */
	private void pruneRange(int startSequenceIndex, int endSequenceIndex) {
		// search left from the end for the last node reached by a fill segment or separator
		int sequenceIndex = endSequenceIndex;
		// For example, n0 -outline- n1 -fill- n2 -outline- n3 is trimmed to n1 -fill- n2. If no
		// fill segment is found, nothing is cut at that end.
		while (sequenceIndex >= startSequenceIndex + 2) {
			Segment segment = (Segment) sequence.get(sequenceIndex - 1);
			if (segment != null && segment.value != 0) {
				sequenceIndex -= 2;
				continue;
			}
			if (sequenceIndex != endSequenceIndex) {
				sequence.subList(sequenceIndex + 1, endSequenceIndex + 1).clear();
				endSequenceIndex = sequenceIndex;
			}
			break;
		}
		// Excludes the last node, so the segment read after each node below stays inside the
		// range.
		endSequenceIndex -= 2;
		// search right from the start for the first node leaving by a fill segment or separator
		sequenceIndex = startSequenceIndex;
		while (sequenceIndex <= endSequenceIndex) {
			Segment segment = (Segment) sequence.get(sequenceIndex + 1);
			if (segment != null && segment.value != 0) {
				sequenceIndex += 2;
				continue;
			}
			if (sequenceIndex != startSequenceIndex) {
				sequence.subList(startSequenceIndex, sequenceIndex).clear();
			}
			break;
		}
	}

	/** Trims the non-fill ends of each component, working from the end of the sequence. */
	public void prune() {
		int upperBound = sequence.size() - 1;
		// Walking from the end keeps the indices of earlier components valid while later ones
		// shrink.
		for (int sequenceIndex = upperBound; sequenceIndex >= 0; sequenceIndex -= 2) {
			Segment segment;
			try {
				segment = (Segment) sequence.get(sequenceIndex - 1);
			}
			catch (IndexOutOfBoundsException ignored) {
				// the first entry has nothing before it
				segment = null;
			}
			if (segment == null) {
				pruneRange(sequenceIndex, upperBound);
				// sequenceIndex - 1 holds the null separator, so this is the last node of the
				// previous component.
				upperBound = sequenceIndex - 2;
			}
		}
	}

	/** Adds the nodes of the sequence to the output path. */
	public void writeTo(TaggedPath output) {
		int numLines = sequence.size();
		for (int i = 0; i < numLines; i += 2) {
			// Only even indices are read, so separators are skipped and all components are written
			// one after another into the same path.
			output.addPointFrom((Point) sequence.get(i));
		}
	}

	/** Removes repeated loops from each run of nodes joined by non-fill segments. */
	public void compact() {
		int startSequenceIndex = 0;
		int numLines = sequence.size();
		// Runs are split at fill segments and separators, so only nodes joined by outline or
		// complement edges are compacted.
		for (int sequenceIndex = 0; sequenceIndex < numLines; sequenceIndex += 2) {
			Segment segment;
			try {
				segment = (Segment) sequence.get(sequenceIndex + 1);
			}
			catch (IndexOutOfBoundsException ignored) {
				// the last node has nothing after it
				compact(startSequenceIndex, sequenceIndex);
				return;
			}
			if (segment == null || segment.value == 0) {
				if (startSequenceIndex != sequenceIndex) {
					int endSequenceIndex = sequenceIndex;
					// Each removal shortens the sequence, so the bound and the index are reduced to match.
					int removed = compact(startSequenceIndex, endSequenceIndex);
					numLines -= removed;
					sequenceIndex -= removed;
				}
				startSequenceIndex = sequenceIndex + 2;
			}
		}
	}

	/** Traces a component from each node that has not been visited yet. */
	public void seedComponents() {
		int numInitialized = 0;
		// Nodes are visited in the graph's creation order.
		for (GraphNode node : graph.nodes) {
			// a node that hasn't been visited belongs to a component that isn't in the sequence yet
			if (node.mark == 0) {
				// separate components with null
				if (numInitialized != 0) {
					// Nodes stay at even indices and segments or separators at odd ones, which is
					// why the other methods step by 2.
					sequence.add(null);
				}
				appendComponent(node);
				numInitialized++;
			}
		}
	}
}
