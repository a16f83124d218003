/*
 * Draws stitch lines with the finger, either as a new node or as an extension of an existing
 * path's first or last point. On down, document.hitTest picks the start point and the growing end.
 * Moves grow the path toward the finger in fixed steps of document.getSkew(). Up commits the
 * stroke: as a loop segment when loopMode is 1, otherwise as a new node or relinked into the hit
 * pattern. Only loopMode is saved, under "NDT:L", and LoopToggleAction flips it.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

public class DrawTool extends BaseTool {
    /**
     * Path being drawn; it is null between gestures, which is how move and up tell that no stroke
     * is under way.
     */
    private TaggedPath path;
    /**
     * Hit result from the down event; null or out of range means a free stroke. It also chooses
     * how onDraw paints the path.
     */
    private StitchCursor selection;
    // 0 grows the path at its start, 1 at its end
    private int mode;
    /**
     * Step length between added points, read from document.getSkew() on each down.
     */
    private float tolerance = 1.0f;

    // 1 while the loop toggle is on
    int loopMode = 0;

    public DrawTool(ToolController controller, SceneManager renderer) {
        super(controller, renderer);
    }

    /**
     * Steps from the last point toward (x, y) along one direction fixed at the start, adding a
     * point every dist until the last point is within dist of the target, and returns how many
     * were added. Example: last (0,0), target (10,0) and dist 3 add (3,0), (6,0) and (9,0), then
     * stop because 1 is not above 9; the remaining unit waits for the next move.
     */
    private static int extendPathEnd(PointSeries path, float x, float y, double dist) {
        final double tolerance = dist * dist;

        double lastX = path.getXAt(path.size() - 1);
        double lastY = path.getYAt(path.size() - 1);
        double pointX = x;
        double pointY = y;
        double a = GeometryUtils.angleBetween(lastX, lastY, pointX, pointY);

        int count = 0;

        while (GeometryUtils.distanceSquared(
                path.getXAt(path.size() - 1),
                path.getYAt(path.size() - 1),
                pointX, pointY) > tolerance) {
            path.addPoint(
                    path.getXAt(path.size() - 1) + (float) (Math.cos(a) * dist),
                    path.getYAt(path.size() - 1) + (float) (Math.sin(a) * dist));
            ++count;
        }

        return count;
    }

    /**
     * Same stepping as extendPathEnd but from the first point, inserting each new point at index 0
     * so the path grows backwards.
     */
    private static int extendPathStart(PointSeries path, float x, float y, double dist) {
        final double tolerance = dist * dist;

        double lastX = path.getXAt(0);
        double lastY = path.getYAt(0);
        double pointX = x;
        double pointY = y;
        double a = GeometryUtils.angleBetween(lastX, lastY, pointX, pointY);

        int count = 0;

        while (GeometryUtils.distanceSquared(
                path.getXAt(0),
                path.getYAt(0),
                pointX, pointY) > tolerance) {
            path.insertPoint(0,
                    path.getXAt(0) + (float) (Math.cos(a) * dist),
                    path.getYAt(0) + (float) (Math.sin(a) * dist));
            ++count;
        }

        return count;
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        super.writePrefs(editor);

        editor.putInt("NDT:L", loopMode);
    }

    @Override
    public void readPrefs(final SharedPreferences prefs) {
        super.readPrefs(prefs);

        loopMode = prefs.getInt("NDT:L", loopMode);
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getView().notifyListeners(1050624);

                // The step size stays fixed for the whole stroke.
                tolerance = document.getSkew();
                selection = document.hitTest(
                        event.getX(), event.getY(), getView().getViewCellInScene());

                path = new TaggedPath();
                // A miss starts a free stroke at the finger. A hit on the first or last point
                // continues from that point's exact position, growing at the start or the end; a
                // hit anywhere in between returns 3.
                if (selection == null || !selection.isInRange()) {
                    mode = 0;
                    path.addPoint(event.getX(), event.getY());
                } else {
                    if (selection.isFirst()) {
                        mode = 0;
                    } else if (selection.isLast()) {
                        mode = 1;
                    } else {
                        return 3;
                    }
                    path.addPoint(selection.getX(), selection.getY());
                }
                return 2;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    getView().notifyListeners(2099200);

                    // A second finger passes the last three points to applyRange and the whole
                    // path to applyRect, then returns 3; path is left as it is until up or cancel.
                    applyRange(path, path.size() - 3, Integer.MAX_VALUE);
                    applyRect(path);
                    return 3;
                }

                if (path == null) {
                    return 1;
                }

                if (mode == 0) {
                    final int added = extendPathStart(path, event.getX(), event.getY(), tolerance);
                    // Added points sit at indices 0 to added-1, so the range up to added+1 takes
                    // in the old first point too.
                    applyRange(path, 0, added + 1);
                } else if (mode == 1) {
                    final int added = extendPathEnd(path, event.getX(), event.getY(), tolerance);
                    // Example: a path of 5 points that gains 3 has size 8, so the range starts at
                    // index 3, two points before the first added one.
                    applyRange(path, path.size() - 2 - added, Integer.MAX_VALUE);
                }
                return 0;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (path == null) {
                    return 3;
                }

                document.selectAll();
                // Loop mode wins over any hit: the segment runs from where pointer 0 first touched
                // to where the finger lifted, at the current view cell size.
                if (loopMode == 1) {
                    final MultiTouchTracker tracker = getView().getTouchTracker();
                    document.stitchSegment(path,
                            (float) tracker.getStartX(0),
                            (float) tracker.getStartY(0),
                            event.getX(), event.getY(),
                            getView().getViewCellInScene());
                } else if (selection == null || !selection.isInRange()) {
                    document.addStitchNode(path);
                } else {
                    // Extending a hit path relinks the stroke into the hit stitch, then reapplies
                    // density to that pattern.
                    document.relinkStitch(path, selection);
                    SceneManager.applyDensity(selection.pattern);
                }
                document.deselectAll();

                getView().notifyListeners(2099200);

                // Clearing path ends the stroke, stops onDraw from painting it and makes later
                // moves return 1.
                path = null;
                invalidate();
                return 2;
        }
        return 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) {
            // A stroke that extends a pattern is previewed with that pattern's own drawPath; a
            // free stroke uses the document's stitch drawing.
            if (selection == null || selection.getPattern() == null) {
                document.drawStitches(canvas, path);
            } else {
                selection.getPattern().drawPath(canvas, path);
            }
        }
    }

    @Override
    public void onChildRemoved(final SceneNode child) {
        // The toggle's starting icon comes from loopMode so it matches the saved state.
        final int iconRes = loopMode == 1 ? R.drawable.ic_loopon : R.drawable.ic_edit;
        child.addChild(new LoopToggleAction(this, getView(), iconRes));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_edit;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_draw;
    }

}
