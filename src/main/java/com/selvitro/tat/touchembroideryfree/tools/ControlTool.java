/*
 * Lets the user bend the selected design with a spline drawn on the canvas, first as a preview and
 * then for real. The first touch on a selection places the curve. Each drag moves or inserts a
 * handle and rebuilds, in the curves map, a shaped copy of every editable node under the
 * selection, and onDraw paints the handles and those copies. A later tap that hits no handle
 * writes each copy back into its node's own path, then drops the curve and the copies so the next
 * touch starts over.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

import java.util.HashMap;
import java.util.Map;

public class ControlTool extends BaseTool {

    /**
     * Shaped copy per node, kept apart from the node's own path until the applying tap; onDraw and
     * the applying tap both read it.
     */
    private final HashMap<DesignObject, TaggedPath> curves =
            new HashMap<DesignObject, TaggedPath>();
    private SplineCurve curve;
    /**
     * Handle being dragged: 1 for a new curve, the hitTest result on later touches, then whatever
     * insertPoint returns on each move.
     */
    private int pointIndex;

    public ControlTool(ToolController controller, SceneManager renderer) {
        super(controller, renderer);
    }

    /**
     * Recursive, children first; only editable nodes with data get a copy. Each copy point is
     * computed from the untouched original, so repeated calls do not build on earlier shaping.
     */
    private void updateCurves(DesignObject node) {
        if (node == null) {
            return;
        }

        if (node.hasChildren()) {
            for (DesignObject child : node.getChildren()) {
                updateCurves(child);
            }
        }

        if (!node.isEditable()) {
            return;
        }

        final TaggedPath original = node.getData();
        if (original == null) {
            return;
        }
        TaggedPath toUpdate = curves.get(node);
        // The copy is rebuilt from the original only when it is missing or its point count no
        // longer matches, which keeps the setPoint indices below in range.
        if (toUpdate == null || original.size() != toUpdate.size()) {
            toUpdate = new TaggedPath(original);
            curves.put(node, toUpdate);
        }

        final double fYoff = original.getMinY();
        final double fXoff = original.getMinX();
        final double fHeight = original.getHeight();
        final double fWidth = original.getWidth();

        float[] points = null;
        for (int a = 0, stitchCount = original.size(); a < stitchCount; ++a) {
            // position of the point inside the bounds, from 0 to 1
            double by = fHeight == 0 ? 0 : ((double) original.getYAt(a) - fYoff) / fHeight;
            // Example: with minX 10 and width 40, x 30 gives bx 0.5; a zero-width or zero-height
            // path puts every point at 0 on that axis.
            double bx = fWidth == 0 ? 0 : ((double) original.getXAt(a) - fXoff) / fWidth;

            // The x shift is the second-to-last value of pointsAt(by) less xAt(by), and the y
            // shift is the last value of pointsAt(bx) less yAt(bx). The array returned for by is
            // passed back in for bx, and the bx result goes into the next point's by call.
            final float[] prvPoints = curve.pointsAt(by, points);
            final double prvCy = prvPoints[prvPoints.length - 2];
            final double prvXy = curve.xAt(by);
            points = curve.pointsAt(bx, prvPoints);
            final double curCy = points[points.length - 1];
            final double curXy = curve.yAt(bx);

            // The copy keeps the original point and only adds the two shifts, so where the paired
            // curve values are equal the point does not move.
            toUpdate.setPoint(a,
                    (float) ((original.getXAt(a) + (prvCy - prvXy))),
                    (float) ((original.getYAt(a) + (curCy - curXy))));
        }
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With nothing selected there is nothing to shape, so the touch returns 3 before
                // any curve exists.
                if (document.getSelected() == null) {
                    return 3;
                }

                float cell = getView().getViewCellInScene();
                // The first touch only places the curve at the finger; no copies exist until a
                // move.
                if (curve == null) {
                    curve = new SplineCurve();
                    curve.resetPoints(event.getX(), event.getY());
                    pointIndex = 1;
                    return 0;
                }

                // The view cell size is the hit tolerance; -1 means no handle was hit.
                pointIndex = curve.hitTest(event.getX(), event.getY(), cell);
                if (pointIndex != -1) {
                    getView().notifyListeners(1050624);
                    return 2;
                }

                // A miss before any move leaves the curve in place and applies nothing.
                if (curves.isEmpty()) {
                    return 1;
                }

                // a tap away from the handles applies the shaped copies
                document.selectAll();
                for (Map.Entry<DesignObject, TaggedPath> entry : curves.entrySet()) {
                    final DesignObject targ = entry.getKey();
                    if (targ == null) {
                        continue;
                    }
                    final TaggedPath src = entry.getValue();
                    if (src == null) {
                        continue;
                    }
                    final TaggedPath dst = targ.getData();
                    if (dst == null) {
                        continue;
                    }
                    // The node's path is emptied and refilled from the copy, so the node keeps the
                    // same path object.
                    dst.reset();
                    dst.appendPath(src);

                    targ.notifyChanged();
                }
                document.deselectAll();
                // Dropping the curve and the copies together makes the next touch on the selection
                // start a fresh curve.
                curve = null;
                curves.clear();
                invalidate();
                return 1;
            case MotionEvent.ACTION_MOVE:
                if (curve != null) {
                    // Each move inserts or shifts a handle, then recomputes every copy from the
                    // current selection.
                    pointIndex = curve.insertPoint(pointIndex, event.getX(), event.getY());

                    updateCurves(document.getSelected());

                    invalidate();
                }

                return 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger does not apply the shape; only the later tap away from the
                // handles does.
                getView().notifyListeners(2099200);
                return 0;
        }
        return 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (curve != null) {
            // Handles are drawn at the same view cell size that hitTest uses as its tolerance.
            curve.draw(canvas, getView().getViewCellInScene());
        }

        // The copies are previews, each drawn with its own node's drawPath.
        for (Map.Entry<DesignObject, TaggedPath> entry : curves.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            entry.getKey().drawPath(canvas, entry.getValue());
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_bezier;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_bezier_shape;
    }

}
