package com.selvitro.tat.touchembroideryfree.pathgraph;

import com.selvitro.tat.touchembroideryfree.geometry.index.KeyedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Horizontal line moved along the Y axis over the start and end points of a set of segments.
 * Each segment becomes active when the line passes one of its end points and inactive when it passes the other.
 */
class SweepLine {
	/**
	 * Index of the event whose key is upperY. Events below it have been passed.
	 */
	private int cursor;
	/** Compares segments by the position of their point at the line's current Y value. */
	private final Comparator<Segment> yComparator = new SweepComparator(this);
	/** Start and end Y values of every segment, sorted by Y. */
	private final ArrayList<KeyedValue<Segment>> events = new ArrayList<>();
	/** Segments that cross the sweep line. */
	private final ArrayList<Segment> active = new ArrayList<>();
	/**
	 * These flags defer sorting and repositioning until the next advance.
	 */
	private boolean eventsDirty = false;
	private boolean activeDirty = false;
	private boolean restartNeeded = false;
	/** Y position of the nearest event below the cursor. */
	private double lowerY = Double.NEGATIVE_INFINITY;
	/** Y position of the nearest event above the cursor. */
	private double upperY = Double.POSITIVE_INFINITY;
	private double minY;
	private double maxY;
	/** Position on the Y axis after the most recent pass to advance. */
	double sweepY;

	private SweepLine() {
	}

	public SweepLine(double begin, double end, double current) {
		this();
		minY = begin;
		maxY = end;
		sweepY = current;
	}

	/** Returns whether the value is above the upper cut line. */
	private boolean isAboveUpper(double value) {
		return value > upperY;
	}

	/** Returns whether the value is below the lower cut line. */
	private boolean isBelowLower(double value) {
		return value < lowerY;
	}

	/** Positions the sweepline at the given level, toggling the segments of every event passed on the way. */
	private void advanceTo(double value) {
		// Set even when no segment toggles, because segments can change order between two Y
		// values.
		activeDirty = true;
		sortEvents();
		rewind();
		Segment s;
		// Passing an event toggles its segment, so a segment is active between its two endpoint
		// Ys.
		while (isBelowLower(value)) {
			s = stepDown();
			if (s.active) {
				s.active = false;
				active.remove(s);
			}
			else {
				s.active = true;
				active.add(s);
			}
		}
		// The comparison is strict, so an event exactly at the new Y is not passed. For example,
		// stepping by 1 from 0, a segment starting at y 2 joins on the step to 3.
		while (isAboveUpper(value)) {
			s = stepUp();
			if (s.active) {
				s.active = false;
				active.remove(s);
			}
			else {
				s.active = true;
				active.add(s);
			}
		}
		sweepY = value;
	}

	/** Steps down to the event below the sweep line. */
	private Segment stepDown() {
		cursor--;
		upperY = lowerY;
		// At the first event there is nothing below, so the lower bound becomes negative infinity.
		if (cursor > 0) {
			lowerY = events.get(cursor - 1).getKey();
		}
		else {
			lowerY = Double.NEGATIVE_INFINITY;
		}
		return events.get(cursor).getValue();
	}

	/** If the list has been modified since the last rewind, steps again from the first event up to the sweep line. */
	private void rewind() {
		if (!restartNeeded) {
			return;
		}
		restartNeeded = false;
		sortEvents();
		// This only repositions the cursor. Segments of events stepped over here are not toggled
		// and stay inactive.
		cursor = -1;
		upperY = Double.NEGATIVE_INFINITY;
		do {
			stepUp();
		}
		while (isAboveUpper(sweepY));
	}

	/**
	 * Steps up to the next event.
	 * <p />
	 * Returns the segment of the event passed, or null when stepping onto the first event.
	 */
	private Segment stepUp() {
		// immediately advance for the upper bound to be the next event
		cursor++;
		lowerY = upperY;
		if (cursor < events.size()) {
			upperY = events.get(cursor).getKey();
		}
		else {
			upperY = Double.POSITIVE_INFINITY;
		}
		if (cursor > 0) {
			return events.get(cursor - 1).getValue();
		}
		return null;
	}

	/** If the list of event points has been modified since the last sort, sorts it. */
	private void sortEvents() {
		if (!eventsDirty) {
			return;
		}
		Collections.sort(events);
		eventsDirty = false;
	}

	/** Returns the list of segments that intersect the current position of the sweep line. */
	public ArrayList<Segment> getActive() {
		return active;
	}

	/** Adds a list of unsorted segments to the list by their start and end Y values. */
	public void addSegments(ArrayList<Segment> input) {
		eventsDirty = true;
		restartNeeded = true;
		activeDirty = true;
		for (Segment segment : input) {
			// A horizontal segment has both events at one Y, is toggled twice in one pass, and so
			// never ends up active.
			events.add(new KeyedValue<>(segment.start.getY(), segment));
			events.add(new KeyedValue<>(segment.end.getY(), segment));
		}
	}

	/** Moves the sweep line by the given step and returns whether it is still in range. */
	public boolean advance(double step) {
		advanceTo(sweepY + step);
		// Sorting here means getActive is already in x order at the new Y.
		sortActive();
		return isInRange();
	}

	/** Returns the Y position of the sweep line. */
	public double getSweepY() {
		return sweepY;
	}

	/** Returns false if the sweep line has gone past the bounds. */
	public boolean isInRange() {
		// Both bounds are inclusive.
		return sweepY <= maxY && sweepY >= minY;
	}

	/** Moves the sweep line to the range of possible values given the loaded segments. */
	public void initRange() {
		sortEvents();
		// now the topmost point is known
		minY = events.get(0).key;
		maxY = events.get(events.size() - 1).key;
		sweepY = minY;
	}

	/** Sorts the active list by each segment's point at the current Y position. */
	public void sortActive() {
		if (!activeDirty) {
			return;
		}
		Collections.sort(active, yComparator);
		activeDirty = false;
	}
}
