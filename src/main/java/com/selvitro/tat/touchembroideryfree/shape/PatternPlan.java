/*
 * Holds segments of tracker-index paths with optional repeat counts and turns them into stitch
 * coordinates. setMode, addSegment and setCounts build the plan, and loadSettings gives each
 * segment a fresh TaggedPath, a paint and the step scale. applyAll then traces curves through the
 * current tracker positions into those paths, which draw paints and buildStitches joins. serialize
 * writes the plan back as text.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.render.PathDrawer;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

import java.util.ArrayList;
import java.util.Iterator;

class PatternPlan {
    /**
     * The segment that addSegment and setCounts extend; ensureSegment replaces it once it has
     * paths.
     */
    private Segment current;
    /**
     * Set from getSkew in loadSettings; baseLength divided by it gives the steps per curve.
     */
    private float scale;
    private final ArrayList<Segment> segments = new ArrayList<>();
    private LineBuilder lineBuilder = null;

    private class Segment {
        int[] counts;
        int counter = 0;
        ArrayList<int[]> paths;
        TaggedPath stitches;
        Paint paint;

        Segment() {
        }

        int nextIndex() {
            int value = this.counter;
            this.counter += 1;
            return value;
        }

        void addPath(int[] path) {
            if (this.paths == null) {
                this.paths = new ArrayList<>();
            }
            this.paths.add(path);
        }

        /**
         * Indices wrap: with two paths, counter 5 picks path 1, so the forward and reverse paths
         * from setMode alternate.
         */
        int[] getPath(int index) {
            if (this.paths.isEmpty()) {
                return null;
            }
            return this.paths.get(index % this.paths.size());
        }

        /**
         * With no counts or an empty array each step runs once; counts {2,3} at step 3 give 3.
         */
        int getCount(int index) {
            if (this.counts == null) {
                return 1;
            }
            if (this.counts.length == 0) {
                return 1;
            }
            return this.counts[index % this.counts.length];
        }
    }

    public PatternPlan() {
    }

    // Builds one curve through the trackers named by the segment's next path and appends it to its stitches
    private boolean applySegment(Segment segment, TrackerList trackerList) {
        if (lineBuilder == null) {
            lineBuilder = new LineBuilder();
        }
        // The counter advances even if this call fails, so the next call moves on to the next
        // path.
        int nextIndex = segment.nextIndex();
        lineBuilder.reset();
        int[] path = segment.getPath(nextIndex);
        if (path == null) {
            return false;
        }
        TaggedPath taggedPath = segment.stitches;
        try {
            // An empty path from mode 0 throws on path[0], as does an index past the tracker list.
            // Both are caught below, and whatever the builder holds is still built, appended and
            // reported as success.
            Tracker tracker = trackerList.trackers.get(path[0]);
            if (!tracker.active) {
                return false;
            }
            if (!lineBuilder.hasStarted()) {
                lineBuilder.moveTo(tracker.getX(), tracker.getY());
            } else {
                lineBuilder.lineTo(tracker.getX(), tracker.getY());
            }
            double baseLength = baseLength();
            double scaleValue = this.scale;
            Double.isNaN(scaleValue);
            // Example: 500 over a scale of 25 gives 20 steps, rounded to the nearest integer.
            int steps = (int) Math.rint(baseLength / scaleValue);
            lineBuilder.setSteps(steps);
            switch (path.length) {
                case 2:
                    // Too few trackers, or a path of length 1 or above 4, leaves only the start
                    // point in the builder.
                    if (trackerList.trackers.size() >= 2) {
                        Tracker end = trackerList.trackers.get(path[1]);
                        if (!end.active) {
                            return false;
                        }
                        lineBuilder.lineTo(end.getX(), end.getY());
                        break;
                    } else {
                        break;
                    }
                case 3:
                    if (trackerList.trackers.size() >= 3) {
                        Tracker control = trackerList.trackers.get(path[1]);
                        if (!control.active) {
                            return false;
                        }
                        Tracker end = trackerList.trackers.get(path[2]);
                        if (!end.active) {
                            return false;
                        }
                        lineBuilder.quadTo(control.getX(), control.getY(), end.getX(), end.getY());
                        break;
                    } else {
                        break;
                    }
                case 4:
                    if (trackerList.trackers.size() >= 4) {
                        Tracker control1 = trackerList.trackers.get(path[1]);
                        if (!control1.active) {
                            return false;
                        }
                        Tracker control2 = trackerList.trackers.get(path[2]);
                        if (!control2.active) {
                            return false;
                        }
                        Tracker end = trackerList.trackers.get(path[3]);
                        if (!end.active) {
                            return false;
                        }
                        lineBuilder.cubicTo(control1.getX(), control1.getY(), control2.getX(), control2.getY(), end.getX(), end.getY());
                        break;
                    } else {
                        break;
                    }
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        float[] coords = lineBuilder.build();
        // Without stitches from loadSettings the curve is built but dropped, yet the call still
        // returns true.
        if (taggedPath != null) {
            // The range starts one below the current size and ends half the coordinate count
            // later, so 40 floats add 20.
            int startIndex = taggedPath.size() - 1;
            taggedPath.appendCoords(coords);
            trackerList.addStitchRange(taggedPath, startIndex, (coords.length >> 1) + startIndex);
        }
        return true;
    }

    private double baseLength() {
        return 500.0d;
    }

    /**
     * Paths and counts are kept, so draw skips each segment until loadSettings gives it new
     * stitches.
     */
    public void clearStitches() {
        Iterator<Segment> it = this.segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            segment.stitches = null;
            segment.paint = null;
        }
    }

    /**
     * Always calls ensureSegment, so once the current segment has paths a new one starts. Mode 1
     * adds one point and mode 0 an empty path. Modes 2 and 3 add a forward and a reversed path
     * over the first 2 or 3 trackers, and any other mode does so over 4.
     */
    public void setMode(int mode) {
        ensureSegment();
        switch (mode) {
            case 0:
                this.current.addPath(new int[0]);
                return;
            case 1:
                this.current.addPath(new int[]{0});
                return;
            case 2:
                this.current.addPath(new int[]{0, 1});
                this.current.addPath(new int[]{1, 0});
                return;
            case 3:
                this.current.addPath(new int[]{0, 1, 2});
                this.current.addPath(new int[]{2, 1, 0});
                return;
            default:
                this.current.addPath(new int[]{0, 1, 2, 3});
                this.current.addPath(new int[]{3, 2, 1, 0});
                return;
        }
    }

    public void draw(Canvas canvas) {
        if (this.segments != null) {
            Iterator<Segment> it = segments.iterator();
            while (it.hasNext()) {
                Segment segment = it.next();
                if (segment.stitches != null) {
                    PathDrawer.drawPath(canvas, segment.stitches, segment.paint);
                }
            }
        }
    }

    public void loadSettings(SceneManager sceneManager) {
        this.scale = sceneManager.getSkew();
        Iterator<Segment> it = this.segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            segment.stitches = new TaggedPath();
            // Earlier stitches are discarded, and each segment gets a paint fetched with the same
            // key.
            segment.paint = sceneManager.getPaint(591616);
        }
    }

    /**
     * A segment stops repeating at its first failed curve, and later segments still run.
     */
    public void applyAll(TrackerList trackerList, int step) {
        Iterator<Segment> it = this.segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            int count = segment.getCount(step);
            int repeat = 0;
            while (repeat < count && applySegment(segment, trackerList)) {
                repeat++;
            }
        }
    }

    /**
     * Appends to the current segment even when it already has paths; only a missing one starts a
     * new segment.
     */
    public void addSegment(int[] path) {
        if (this.current == null) {
            ensureSegment();
        }
        this.current.addPath(path);
    }

    public void clear() {
        this.segments.clear();
        this.current = null;
    }

    public void setCounts(int[] counts) {
        if (this.current == null) {
            ensureSegment();
        }
        this.current.counts = counts;
    }

    /**
     * Segments are separated by 'D', each path starts with 'd' and each count list with 'k', and
     * every number is followed by a space: paths {0,1} and {1,0} with counts {2} give "d0 1 d1 0
     * k2 ".
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        Iterator<Segment> it = segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            if (sb.length() != 0) {
                sb.append('D');
            }
            Iterator<int[]> pathIterator = segment.paths.iterator();
            while (pathIterator.hasNext()) {
                sb.append('d');
                for (int index : pathIterator.next()) {
                    sb.append(index);
                    sb.append(' ');
                }
            }
            if (segment.counts != null) {
                sb.append('k');
                for (int count : segment.counts) {
                    sb.append(count);
                    sb.append(' ');
                }
            }
        }
        return sb.toString();
    }

    public boolean isEmpty() {
        return this.segments.isEmpty();
    }

    // Joins all segments into the first one, reversing every other segment
    public TaggedPath buildStitches() {
        // The first segment's path is the result and is extended in place, and reverse is called
        // on the other segment's own stitches. Segments A, B and C give A, then reversed B, then
        // C; no segments give null.
        int i = 0;
        TaggedPath taggedPath = null;
        for (Segment segment : segments) {
            if (taggedPath == null) {
                taggedPath = segment.stitches;
            } else {
                i++;
                if ((i & 1) == 1) {
                    segment.stitches.reverse();
                }
                taggedPath.appendCoords(segment.stitches.toArray());
            }
        }
        return taggedPath;
    }

    public void ensureSegment() {
        // A segment with counts but no paths is reused, so counts set first stay with the paths
        // added next.
        if (this.current == null || this.current.paths != null) {
            this.current = new Segment();
            this.segments.add(this.current);
        }
    }

    public void resetStitches() {
        Iterator<Segment> it = this.segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            segment.stitches = null;
            segment.paint = null;
        }
    }
}
