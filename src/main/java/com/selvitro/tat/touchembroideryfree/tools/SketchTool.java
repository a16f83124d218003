/*
 * Freehand sketching that keeps only the points a stroke needs. Index 0 of sketch always follows
 * the finger. The previous touch position is kept at index 1 when the angleBetweenDegrees value
 * between the live point and the last kept point passes document.getSkew(), or passes
 * document.getRotation() while the stroke turns by more than PI/3. Spacing points are then filled
 * in and their range handed to applyRange. Up commits the sketch as a new node with auto spacing,
 * and a second finger throws it away.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

public class SketchTool extends BaseTool {

    private TaggedPath sketch;

    public SketchTool(ToolController controller, SceneManager renderer) {
        super(controller, renderer);
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getView().notifyListeners(1050624);
                // Two identical points: index 0 will track the finger, and index 1 holds the start
                // as the first kept point.
                sketch = new TaggedPath();
                sketch.addPoint(event.getX(), event.getY());
                sketch.addPoint(event.getX(), event.getY());
                return 2;
            case MotionEvent.ACTION_MOVE:
                if (sketch == null) {
                    return 1;
                }

                if (event.getPointerCount() > 1) {
                    // A second finger, like a lifted extra pointer, discards the stroke and
                    // returns 3.
                    sketch = null;
                    return 3;
                }

                final MultiTouchTracker tracker = getView().getTouchTracker();
                double oldX = tracker.getPrimaryPreviousX();
                double oldY = tracker.getPrimaryPreviousY();
                float x = event.getX();
                float y = event.getY();

                sketch.setPoint(0, x, y);
                // This value is compared with getSkew first and with getRotation only when it does
                // not pass getSkew.
                final double distance = GeometryUtils.angleBetweenDegrees(
                        sketch.getXAt(0), sketch.getYAt(0),
                        sketch.getXAt(1), sketch.getYAt(1));

                // No point is kept on a move whose previous position is NaN.
                if (!Double.isNaN(oldX)) {
                    if (distance > document.getSkew()) {
                        sketch.insertPoint(1, (float) oldX, (float) oldY);
                    } else if (distance > document.getRotation()) {
                        // keep the previous point where the stroke turns sharply
                        final double angleNext = GeometryUtils.angleBetween(x, y, oldX, oldY);
                        double midAngX = x;
                        double midAngY = y;
                        double endAngX;
                        double endAngY;
                        // The previous direction runs from the last kept point to the one before
                        // it; with only one kept point it runs to where the primary pointer
                        // started.
                        if (sketch.size() >= 3) {
                            midAngX = sketch.getXAt(1);
                            midAngY = sketch.getYAt(1);
                            endAngX = sketch.getXAt(2);
                            endAngY = sketch.getYAt(2);
                        } else {
                            endAngX = tracker.getPrimaryStartX();
                            endAngY = tracker.getPrimaryStartY();
                        }
                        final double anglePrev = GeometryUtils.angleBetween(
                                midAngX, midAngY, endAngX, endAngY);
                        final double angleDelta = GeometryUtils.wrapAngleDifference(
                                angleNext, anglePrev);
                        final double slope = Math.abs(angleDelta);

                        // Example: a wrapped difference of 1.2 radians is above PI/3, about 1.047,
                        // so the previous position is kept; 0.9 radians is not.
                        if (slope > Math.PI / 3) {
                            sketch.insertPoint(1, (float) oldX, (float) oldY);
                        }
                    }
                }

                // The count returned for spacing with document.getOffsetX() sets the end of the
                // range, from 0, passed to applyRange.
                final int inserted = GeometryUtils.insertSpacingPoints(
                        sketch, (double) document.getOffsetX(), 1);
                applyRange(sketch, 0, inserted);

                return 0;
            case MotionEvent.ACTION_POINTER_UP:
                sketch = null;
                return 3;
            case MotionEvent.ACTION_UP:
                // Two points or fewer means nothing was kept beyond the start, so the stroke is
                // dropped without touching the document.
                if (sketch == null || sketch.size() <= 2) {
                    sketch = null;
                    return 2;
                }

                document.selectAll();
                document.addStitchNode(sketch);
                document.applyAutoSpacing();
                document.deselectAll();

                // There is no return here: this falls through into ACTION_CANCEL, which clears
                // sketch and returns 2.
                getView().notifyListeners(2099200);

            case MotionEvent.ACTION_CANCEL:
                sketch = null;
                return 2;
        }
        return 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sketch != null) {
            document.drawStitches(canvas, sketch);
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_gesture;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_sketch;
    }

}
