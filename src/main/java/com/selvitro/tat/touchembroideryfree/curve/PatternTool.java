/*
 * Draws patterned stitches by touch: a press picks an existing stitch end to grow or a new start
 * point, moves lay a guide of evenly spaced points toward the finger, and each move rebuilds the
 * output path from the repeated pattern along that guide. On release the guide is tidied, short
 * strokes are dropped, and the output is appended to, inserted into, or added as a new stitch node
 * in the document. The pattern is saved to and restored from shared preferences, and a
 * StitchDataTool editor for it is attached when a child is removed.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.tools.BaseTool;

public class PatternTool extends BaseTool {

    /**
     * Repeated pattern used to generate the path when drawing
     */
    ShapePath pattern = new ShapePath();

    /**
     * Stitch hit by the press, or null; it decides whether the result joins existing stitches and
     * is read again on release and in onDraw.
     */
    private StitchCursor targetLayer;

    /**
     * Guide path traced by the touch
     */
    private TaggedPath currentStitches;

    /**
     * Path generated from the pattern along the guide; this path will be inserted
     */
    private TaggedPath offsetStitches;

    /**
     * The current growth mode: 0 grows the start of the guide, 1 its end
     */
    private int mode;

    /**
     * Scaling to use while drawing
     */
    private float scale = 1f;

    public PatternTool(ToolController toolStack, SceneManager view) {
        super(toolStack, view);
    }

    /**
     * Walks from the last point toward (px, py) in steps of length scale, appending a point each
     * step until the end is within scale of the target, and returns how many were added. The angle
     * is taken once from the original end. Example: end (0,0), target (25,0), scale 10 adds (10,0)
     * and (20,0), leaves 5 and returns 2. Needs at least one point and a positive scale.
     */
    public static int extendPath(PointSeries points, float px, float py, double scale) {
        // Comparing squared distances avoids a square root on every step.
        double scaleSq = scale * scale;
        int segments = 0;
        double endX = points.getXAt(points.size() - 1);
        double endY = points.getYAt(points.size() - 1);
        double angle = GeometryUtils.angleBetween(endX, endY, px, py);

        while (GeometryUtils.distanceSquared(points.getXAt(points.size() - 1),
                                             points.getYAt(points.size() - 1),
                                             px,
                                             py) > scaleSq) {
            points.addPoint(points.getXAt(points.size() - 1) + (float) (Math.cos(angle) * scale),
                            points.getYAt(points.size() - 1) + (float) (Math.sin(angle) * scale));
            segments += 1;
        }

        return segments;
    }

    /**
     * Mirror of extendPath for the front: each new point is inserted at index 0, so the series
     * still runs from start to end.
     */
    private static int extendFront(PointSeries points, float px, float py, double scale) {
        double scaleSq = scale * scale;
        int segments = 0;
        double endX = points.getXAt(0);
        double endY = points.getYAt(0);
        double angle = GeometryUtils.angleBetween(endX, endY, px, py);

        while (GeometryUtils.distanceSquared(points.getXAt(0),
                                             points.getYAt(0),
                                             px,
                                             py) > scaleSq) {
            points.insertPoint(0,
                               (double) (points.getXAt(0) + (float) (Math.cos(angle) * scale)),
                               (double) (points.getYAt(0) + (float) (Math.sin(angle) * scale)));
            segments += 1;
        }

        return segments;
    }

    public int getLastPatternIndex() {
        // Returns -1 when the pattern has no segments.
        return pattern.getSegmentCount() - 1;
    }

    public ShapePath getPattern() {
        return pattern;
    }

    public boolean isSnapEnabled() {
        // Snap state is kept as flag 8 on the document, not in this tool; setSnapEnabled writes
        // the same flag.
        return document.hasFlag(8);
    }

    public void setPatternAt(int i, float[] coords) {
        pattern.setSegment(i, coords);
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        super.writePrefs(editor);
        // The pattern is stored under the key DT:P, which readPrefs reads back.
        editor.putString("DT:P", pattern.serialize());
    }

    @Override
    public void readPrefs(SharedPreferences prefs) {
        super.readPrefs(prefs);

        String pathData = prefs.getString("DT:P", null);
        if (pathData != null) {
            // The reset comes first so the stored data replaces the current segments instead of
            // adding to them.
            pattern.reset();
            pattern.applyPattern(pathData);
        } else {
            pattern.reset();
            // Without a stored entry a built-in pattern string is applied, so the tool never
            // starts with an empty pattern.
            pattern.applyPattern("d-7f");
        }
    }

    public void setSnapEnabled(boolean snapEnabled) {
        document.setFlag(8, snapEnabled);
    }

    public void appendSegment(float[] pts) {
        pattern.appendSegment(pts);
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            getView().notifyListeners(1050624);
            // Each press starts a new guide and output path; the document scale is captured here
            // and used for the whole stroke.
            currentStitches = new TaggedPath();
            offsetStitches = new TaggedPath();
            scale = document.getScale();
            // The press is hit-tested against existing stitches using the view's cell size in
            // scene units.
            targetLayer = document.hitTest(
                    event.getX(),
                    event.getY(),
                    getView().getViewCellInScene()
            );
            // Only a hit on the first or last stitch can be extended: first grows the front (mode
            // 0), last grows the end (mode 1), and a hit in between ends the press with 3.
            if (targetLayer != null && targetLayer.isInRange()) {
                if (targetLayer.isFirst()) {
                    mode = 0;
                } else if (targetLayer.isLast()) {
                    mode = 1;
                } else {
                    return 3;
                }
                // The guide is seeded at the hit stitch's position, so the new stitches start
                // where the old ones end.
                currentStitches.addPoint(targetLayer.getX(), targetLayer.getY());
            } else {
                // With no usable hit the guide starts at the touch point and grows at its front.
                mode = 0;
                currentStitches.addPoint(event.getX(), event.getY());
            }
            return 2;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // A second finger abandons the stroke: both paths go to applyRect once more and are
            // dropped, so the later release finds currentStitches null and returns 3.
            if (event.getPointerCount() >= 2) {
                getView().notifyListeners(2099200);
                applyRect(offsetStitches);
                applyRect(currentStitches);
                offsetStitches = null;
                currentStitches = null;
                return 3;
            } else {
                // Moves after an abandoned stroke are ignored.
                if (currentStitches == null) return 2;
                markPoint(event.getX(), event.getY());
                if (mode == 0) {
                    // The step length is the document scale times the pattern's scaleX, so the
                    // spacing slider changes how far apart guide points fall.
                    extendFront(currentStitches, event.getX(), event.getY(), scale * pattern.scaleX);
                } else if (mode == 1) {
                    extendPath(currentStitches, event.getX(), event.getY(), scale * pattern.scaleX);
                } else {
                    return 0;
                }
                // The output is rebuilt from the whole guide on every move, not extended, so it
                // always matches the current guide and snap setting.
                offsetStitches.reset();
                pattern.renderPath(currentStitches, offsetStitches, isSnapEnabled());
                applyRect(offsetStitches);
                applyRect(currentStitches);
                return 0;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (currentStitches == null) return 3;
            // Spacing clean-up runs only on a real release; on cancel the guide is kept as drawn.
            if (action == MotionEvent.ACTION_UP) {
                if (document.isAutoInsertSpacing()) {
                    GeometryUtils.insertSpacingPoints((PointSeries) currentStitches,
                                                      (double) getMaxSpacing(),
                                                      -1);
                }
                if (document.isAutoRemoveNear()) {
                    GeometryUtils.removeNearPoints(currentStitches,
                                                   getMinSpacing(),
                                                   -1);
                }
            }
            // Guides of two points or fewer, such as a tap, are dropped without inserting
            // anything; the check follows clean-up, which can change the count.
            if (currentStitches.size() <= 2) {
                offsetStitches = currentStitches = null;
                invalidate();
                return 3;
            }
            // The insertion is made between selectAll and deselectAll on the document.
            document.selectAll();
            if (targetLayer != null && targetLayer.isInRange()) {
                // Mode 1 appends after the target's stitch path; mode 0 inserts at the hit
                // stitch's index, matching the end the guide grew from.
                if (mode == 1) {
                    targetLayer.getPattern().getStitchPath().appendPath(offsetStitches);
                } else {
                    targetLayer.getPattern().getStitchPath().insertPath(targetLayer.index, offsetStitches);
                }
                targetLayer.getPattern().notifyChanged();
            } else {
                // Without a target the output becomes a new stitch node.
                document.addStitchNode(offsetStitches);
            }
            document.deselectAll();
            getView().notifyListeners(2099200);
            offsetStitches = currentStitches = null;
            invalidate();
        }
        return 2;
    }

    @Override
    public void onDraw(Canvas g) {
        super.onDraw(g);
        // Both the guide and the output are previewed, with the target's pattern styling when
        // there is a target and the document's otherwise.
        if (currentStitches != null) {
            if (targetLayer != null && targetLayer.getPattern() != null) {
                targetLayer.getPattern().drawPath(g, currentStitches);
            } else {
                document.drawStitches(g, currentStitches);
            }
        }
        if (offsetStitches != null) {
            if (targetLayer != null && targetLayer.getPattern() != null) {
                targetLayer.getPattern().drawPath(g, offsetStitches);
            } else {
                document.drawStitches(g, offsetStitches);
            }
        }
    }

    @Override
    public void onChildRemoved(SceneNode into) {
        // Attaches a new StitchDataTool, built with this tool, to the node passed in.
        into.addChild(new StitchDataTool(this.getView(), this));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_z;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_pattern;
    }
}
