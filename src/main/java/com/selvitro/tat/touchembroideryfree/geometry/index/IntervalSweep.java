package com.selvitro.tat.touchembroideryfree.geometry.index;

import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * {@code IntervalSweep} implements a scan-line sweeper over a set of
 * linear segments. It maintains a sorted list of segment start/end events
 * along the scan position and the active set of currently "alive" segments.
 * The sweeper can advance its scan position in either direction.
 */
public class IntervalSweep {

    /**
     * Comparator used to order active segments at the current scan position.
     */
    private final Comparator<LinearSegment> comparator;

    /**
     * Event list containing (key, segment) pairs sorted by key.
     */
    private final ArrayList<KeyedValue<LinearSegment>> events;

    /**
     * Active segment set maintained in ascending intersection order.
     */
    private final ArrayList<LinearSegment> active;

    /**
     * Flag indicating whether the event list needs re-sorting.
     */
    private boolean sorted;

    /**
     * Flag requesting a rewind of the sweep to start.
     */
    private boolean pending;

    /**
     * Flag indicating whether the active list must be re-sorted.
     */
    private boolean dirty;

    /**
     * Lower and upper bounds for the acceptable scan range.
     */
    private final double minValue;
    private final double maxValue;

    /**
     * Current scan-line position.
     */
    double position;

    /**
     * Index of the current event in the event list.
     */
    private int activeCount;

    /**
     * Event keys bracketing the current scan position.
     */
    private double lowBound;
    private double highBound;

    /**
     * Constructor initializing empty structures and sweep boundaries.
     */
    public IntervalSweep(double lower, double upper, double startPos) {
        // The comparator reads position live, so the active order is valid only after sortActive
        // at the current position.
        comparator = new SweepComparator(this);
        minValue = lower;
        maxValue = upper;
        position = startPos;

        events = new ArrayList<>();
        active = new ArrayList<>();
        sorted = false;
        dirty = false;
        pending = false;
        lowBound = Double.NEGATIVE_INFINITY;
        highBound = Double.POSITIVE_INFINITY;
    }

    private boolean beyondHigh(double y) {
        return y > highBound;
    }

    private boolean belowLow(double y) {
        return y < lowBound;
    }

    /**
     * Steps one event down and returns the segment of that event.
     */
    private LinearSegment stepDown() {
        activeCount--;
        highBound = lowBound;
        // Invariant: lowBound <= position <= highBound, bracketed by the keys around activeCount.
        lowBound = activeCount > 0 ? events.get(activeCount - 1).getKey() : Double.NEGATIVE_INFINITY;
        return events.get(activeCount).getValue();
    }

    /**
     * Steps one event up and returns the segment of the event passed, or null at the start.
     */
    private LinearSegment stepUp() {
        activeCount++;
        lowBound = highBound;
        highBound = activeCount < events.size() ? events.get(activeCount).getKey() : Double.POSITIVE_INFINITY;
        return activeCount > 0 ? events.get(activeCount - 1).getValue() : null;
    }

    /**
     * Rewind start event index when beginning new pass.
     */
    private void rewind() {
        // Runs once after build and replays from the first event without touching active, because
        // build already added the segments that span position.
        if (!pending) return;
        pending = false;
        sortEvents();
        activeCount = -1;
        highBound = Double.NEGATIVE_INFINITY;
        do {
            stepUp();
        } while (beyondHigh(position));
    }

    /**
     * Sorts all event entries by key.
     */
    private void sortEvents() {
        // Here true means the events still need sorting; build sets it, so they are sorted once
        // rather than on each add.
        if (!sorted) return;
        Collections.sort(events);
        sorted = false;
    }

    /**
     * Sorts the active segments by their position at the current scan line, if needed.
     */
    public void sortActive() {
        if (!dirty) return;
        Collections.sort(active, comparator);
        dirty = false;
    }

    public ArrayList<LinearSegment> getActive() {
        return active;
    }

    /**
     * Adds the segments of the provided point sequence to the event list.
     * Segments are extracted and filtered by the min/max sweep window.
     */
    public void build(PointSequence seq) {
        // Set first so the next sweepTo re-sorts events, rewinds and re-sorts active.
        sorted = true;
        pending = true;
        dirty = true;
        // size 0 or 1 yields no segments.
        int n = seq.size() - 1;
        LinearSegment seg = null;
        for (int i = 0; i < n; i++) {
            // A NaN X at either end breaks the polyline, so that pair yields no segment.
            if (!Float.isNaN(seq.getXAt(i + 1)) && !Float.isNaN(seq.getXAt(i))) {
                if (seg == null)
                    seg = new LinearSegment(seq, i, i + 1);
                else seg.init(seq, i, i + 1);
                // segments outside the window are skipped and the object reused
                if (minValue > seg.getFixedY() || maxValue < seg.getCurrentY()) {
                    continue;
                }
                // Strict: an end lying exactly on the window edge gets no event, e.g. minValue 0
                // and getCurrentY 0.
                if (minValue < seg.getCurrentY())
                    events.add(new KeyedValue<>(seg.getCurrentY(), seg));
                if (maxValue > seg.getFixedY())
                    events.add(new KeyedValue<>(seg.getFixedY(), seg));
                if ((seg.getFixedY() >= position)
                        && (seg.getCurrentY() <= position)) {
                    // reversed marks membership in active; sweepTo toggles it each time one of the
                    // segment's events is crossed.
                    seg.reversed = true;
                    active.add(seg);
                }
                seg = null;
            }
        }
    }

    /**
     * Moves the scan line by delta and updates active set.
     * Returns true if the scan position remains inside sweep bounds.
     */
    public boolean advanceTo(double dV) {
        // A relative move; the result reflects the new position after the active list is
        // re-sorted.
        sweepTo(position + dV);
        sortActive();
        return isInRange();
    }

    /**
     * Sweeps to scan position x and returns true if v lies within one of the
     * intervals formed by consecutive pairs of active segments.
     */
    public boolean intersects(double v, double x) {
        sweepTo(x);
        sortActive();
        int n = active.size();
        // Active segments are read in pairs (0,1), (2,3) as inclusive interval bounds; an odd last
        // segment is never tested.
        for (int i = 1; i < n; i += 2) {
            LinearSegment leftIntervalSegment = active.get(i - 1);
            LinearSegment rightIntervalSegment = active.get(i);
            double leftX = leftIntervalSegment.solveX(x);
            double rightX = rightIntervalSegment.solveX(x);
            if (leftX <= v && rightX >= v)
                return true;
        }
        return false;
    }

    /**
     * Returns current scan position.
     */
    public double getPosition() {
        return position;
    }

    public boolean isInRange() {
        // Both bounds are inclusive.
        return position <= maxValue && position >= minValue;
    }

    /**
     * Adjusts sweep until the target position is reached,
     * updating the active list accordingly.
     */
    private void sweepTo(double y) {
        dirty = true;
        sortEvents();
        rewind();
        // Each crossed event toggles its segment: one event adds it to active and the other
        // removes it.
        while (belowLow(y)) {
            LinearSegment cure = stepDown();
            if (cure.reversed) {
                cure.reversed = false;
                active.remove(cure);
                continue;
            }
            cure.reversed = true;
            active.add(cure);
        }
        while (beyondHigh(y)) {
            LinearSegment cure = stepUp();
            if (cure.reversed) {
                cure.reversed = false;
                active.remove(cure);
                continue;
            }
            cure.reversed = true;
            active.add(cure);
        }
        // Set after the walk; the comparator sorts against it in the next sortActive.
        position = y;
    }
}
