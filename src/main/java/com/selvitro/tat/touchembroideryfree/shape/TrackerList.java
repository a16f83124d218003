/*
 * Holds an ordered list of trackers plus a pattern plan, and acts as the path host so the whole
 * setup round-trips as a string: getPath joins each tracker's encoding with the plan's
 * serialization, and setPath clears both and rebuilds them through a parser and command callback.
 * A version counter is reset by attachDesign and advanced by nextVersion, which updates each
 * tracker and reapplies the plan. One point tracker can be selected by touch and dragged. Settings
 * persist under the preference key Trackers.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

import java.util.ArrayList;

public class TrackerList implements PathParser.PathHost {
    final ArrayList<Tracker> trackers = new ArrayList<>();
    final PatternPlan design = new PatternPlan();
    private int version;
    private PointTracker selected;
    protected final SceneView view;

    /**
     * Set by the ribbon tool at gesture start from the view's touch tracker.
     */
    MultiTouchTracker origin;

    public TrackerList(SceneView view) {
        this.view = view;
        // Builds the starting trackers and plan from a fixed default path string.
        setPath("f0g0");
    }

    private void addTracker(Tracker tracker) {
        trackers.add(tracker);
    }

    private PathParser.TokenListener createCallback() {
        return new CommandParser(this);
    }

    /**
     * Any index outside the list gives null instead of throwing.
     */
    public Tracker getTracker(int i) {
        try {
            return trackers.get(i);
        } catch (Exception e){
            return null;
        }
    }

    public void clearStitches() {
        design.clearStitches();
    }

    public void saveSettings(SharedPreferences.Editor editor) {
        editor.putString("Trackers", getPath());
    }

    public void loadSettings(SharedPreferences settings) {
        // A missing key yields an empty string, which setPath ignores, so the current trackers
        // stay.
        setPath(settings.getString("Trackers", ""));
    }

    public void draw(Canvas canvas) {
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++)
            trackers.get(i).draw(canvas);
        design.draw(canvas);
    }

    public void dragSelected(MotionEvent event) {
        // Does nothing when no touch-down selected a tracker.
        Tracker tracker = selected;
        if (tracker != null) {
            tracker.setPosition(event.getX(), event.getY());
        }
    }

    public void attachDesign(SceneManager doc) {
        version = 0;
        design.loadSettings(doc);
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++)
            trackers.get(i).stop();
    }

    /**
     * Clamps the range to the path and marks each point in it dirty; e.g. start -3 and end 99 on a
     * 10-point path cover indices 0 through 9. A null path does nothing.
     */
    public void addStitchRange(TaggedPath points, int start, int end)
    {
        if (points == null)
            return;
        if (start < 0)
            start = 0;
        if (end >= points.size())
            end = points.size() - 1;
        for (int i = start; i <= end; i++) {
            view.addDirtyRect(points.getXAt(i), points.getYAt(i),
                    points.getXAt(i), points.getYAt(i));
        }
    }

    public TaggedPath getStitches()
    {
        return design.buildStitches();
    }

    public void drawOverlay(Canvas canvas) {
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++)
            trackers.get(i).drawExtra(canvas);
    }

    public boolean selectNearest(MotionEvent e) {
        selected = null;
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++) {
            Tracker it = trackers.get(i);
            if (it instanceof PointTracker) {
                PointTracker pt = (PointTracker) it;
                // Tests against the start point, not the current one, and takes the first point
                // tracker in list order within 25 pixels, not the closest.
                double dist = GeometryUtils.distance(e.getX(), e.getY(), pt.startX, pt.startY);
                if (dist < 25) {
                    selected = pt;
                    return true;
                }
            }
        }
        return false;
    }

    public void endGesture() {
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++)
            trackers.get(i).deactivate();
        design.resetStitches();
    }

    public boolean nextVersion() {
        version++;
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++)
            trackers.get(i).update(version);
        design.applyAll(this, version);
        return true;
    }

    @Override
    public String getPath() {
        StringBuilder result = new StringBuilder();
        for (int i = 0, trackerCount = trackers.size(); i < trackerCount; i++)
            result.append(trackers.get(i).encode());
        result.append(design.serialize());
        return result.toString();
    }

    @Override
    public void setPath(String path) {
        // An empty path is ignored, leaving trackers and plan as they were.
        if (path.length() == 0)
            return;
        PathParser parser = new PathParser("pioabrgvnfsldkc");
        PathParser.TokenListener callback = createCallback();
        trackers.clear();
        design.clear();
        parser.parse(path, callback);
        // When parsing left the plan empty, its mode is set from the number of trackers parsed.
        if (design.isEmpty())
            design.setMode(trackers.size());
    }

}
