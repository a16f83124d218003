package com.selvitro.tat.touchembroideryfree.pathgraph;

import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

import java.util.ArrayList;

/** Fills paths with parallel rows at an angle by rotating them, sweeping the rows, and rotating the result back. */
public class PatternTransform {
	/** Degrees by which path coordinates are rotated before filling, then back again. */
	private final double angle;
	/** Vertical spacing between fill rows, in path units. */
	private final double step;
	/** Matrix that rotates path coordinates into fill orientation (null when no rotation needed). */
	private Matrix forward;
	/** Matrix that undoes the rotation, returning stitches to the pattern's own coordinates. */
	private Matrix inverse;

	/**
	 * @param angle number of degrees by which to rotate path coordinates.
	 * @param step spacing between fill rows.
	 */
	public PatternTransform(double angle, double step) {
		this.angle = angle;
		this.step = step;
		// Rotation matrices exist only for a nonzero angle. A null matrix makes both transform
		// methods skip rotating.
		if (angle != 0) {
			forward = new Matrix();
			inverse = new Matrix();
			// The two rotations are equal and opposite about the origin, so inverse undoes
			// forward.
			forward.postRotate((float) angle);
			inverse.postRotate((float) -angle);
		}
	}

	/** Rotates the path, generates a fill within its edges, rotates the stitches back and restores the path. */
	public TaggedPath transform(TaggedPath path) {
		if (forward != null) {
			// The caller's path is rotated in place and rotated back at the end, so the Y bounds
			// read below are in fill orientation.
			path.transform(forward);
		}
		SegmentGraph unfilled = new SegmentGraph(path, true);
		SegmentGraph filled = new SegmentGraph();
		SegmentGraph.sweepBetween(filled, unfilled, path.getMinY(), path.getMaxY(), step);
		// Must run before toPath, which traces the complement edges added here.
		filled.closeOddSegments();
		TaggedPath output = new TaggedPath();
		filled.toPath(output);
		if (inverse != null) {
			output.transform(inverse);
			path.transform(inverse);
		}
		return output;
	}

	/** Rotates all paths, generates a fill within their combined edges, rotates back, and restores each path. */
	public TaggedPath transformAll(ArrayList<DesignObject> objects) {
		ArrayList<SegmentGraph> unfilled = new ArrayList<>();
		if (forward != null) {
			// Every path is rotated before any graph is built, so all share one orientation.
			// Objects without data are skipped here and in both later loops.
			for (DesignObject o : objects) {
				TaggedPath path = (TaggedPath) o.getData();
				if (path == null) {
					continue;
				}
				path.transform(forward);
			}
		}
		for (DesignObject o : objects) {
			TaggedPath path = (TaggedPath) o.getData();
			if (path == null) {
				continue;
			}
			unfilled.add(new SegmentGraph(path, true));
		}
		SegmentGraph filled = new SegmentGraph();
		// Rows span the combined Y range of all outlines.
		SegmentGraph.sweepAll(filled, unfilled, step);
		filled.closeOddSegments();
		TaggedPath output = new TaggedPath();
		filled.toPath(output);
		if (inverse != null) {
			output.transform(inverse);
			for (DesignObject o : objects) {
				TaggedPath path = (TaggedPath) o.getData();
				if (path == null) {
					continue;
				}
				path.transform(inverse);
			}
		}
		return output;
	}
}
