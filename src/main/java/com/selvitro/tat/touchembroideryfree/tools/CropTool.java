/*
 * Lets the user draw a closed outline with one finger and, on lift, clears every stitch point of
 * the objects under the selection that falls outside it. Touch-down seeds two points. Moves drag
 * the last point and freeze earlier positions before it, using the same distance and turn
 * thresholds as BeanTool. On lift, the outline's bounding box and an IntervalSweep built from the
 * outline decide which points to clear, and changed objects are flagged. onDraw shows the outline
 * plus a closing segment from the last point to the first.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.geometry.index.IntervalSweep;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;

public class CropTool extends BaseTool {
    /**
     * Outline points in drawing order, with the finger at the last index. The field is null after
     * a gesture ends.
     */
    private TaggedPath points = new TaggedPath();
    private final Paint linePaint = new Paint();
    private final Paint guidePaint = new Paint();

    public CropTool(ToolController toolController, SceneManager patternGroup) {
        super(toolController, patternGroup);
        this.guidePaint.setColor(Color.BLUE);
        this.guidePaint.setStrokeWidth(1.0f);
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getView().notifyListeners(1050624);
                this.points = new TaggedPath();
                this.points.addPoint(motionEvent.getX(), motionEvent.getY());
                this.points.addPoint(motionEvent.getX(), motionEvent.getY());
                return 2;
            case MotionEvent.ACTION_UP:
                // Outlines that never grew past two points are discarded without cropping.
                if (this.points == null || this.points.size() <= 2) {
                    this.points = null;
                } else {
                    RectF rectF = new RectF();
                    this.points.rotateToStart(0);
                    GeometryUtils.copyBoundsTo(this.points, rectF);
                    // The sweep covers the outline's vertical extent, from rectF.top to
                    // rectF.bottom, and is built from the outline points.
                    IntervalSweep intervalSweep = new IntervalSweep(rectF.top, rectF.bottom, rectF.top);
                    intervalSweep.build(this.points);
                    this.document.selectAll();
                    // drop every selected stitch point that lies outside the drawn outline
                    for (DesignObject designObject : this.document.getNodesUnder(this.document.getSelected())) {
                        TaggedPath taggedPath = designObject.getData();
                        if (taggedPath != null) {
                            int size = taggedPath.size();
                            for (int i = 0; i < size; i++) {
                                // The box test runs first and short-circuits, so intersects is
                                // only asked about points inside the bounding box.
                                if (!rectF.contains(taggedPath.getXAt(i), taggedPath.getYAt(i)) || !intervalSweep.intersects(taggedPath.getXAt(i), taggedPath.getYAt(i))) {
                                    // Points are only cleared inside the loop. size is read once,
                                    // so the path must not shrink until removeBreaks runs after
                                    // the loop.
                                    taggedPath.clearPoint(i);
                                    // Each cleared point sets flags on its object and on that
                                    // object's ancestors, so an object with several cleared points
                                    // is flagged again for each one.
                                    designObject.setFlagsOn(32768);
                                    designObject.setFlagsAncestors(8192);
                                }
                            }
                            taggedPath.removeBreaks(-1);
                        }
                    }
                    this.document.setOpacity(0);
                    this.document.deselectAll();
                    getView().notifyListeners(2099200);
                }
                // points is nulled on both branches, which ends the preview.
                this.points = null;
                return 2;
            case MotionEvent.ACTION_MOVE:
                if (this.points == null) {
                    return 1;
                }
                // A second finger discards the outline.
                if (motionEvent.getPointerCount() > 1) {
                    this.points = null;
                    return 3;
                }
                MultiTouchTracker touchTracker = getView().getTouchTracker();
                double primaryPreviousX = touchTracker.getPrimaryPreviousX();
                double primaryPreviousY = touchTracker.getPrimaryPreviousY();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // size2 is the index of the moving last point, and size2 - 1 is the last frozen
                // point.
                int size2 = this.points.size() - 1;
                this.points.setPoint(size2, x, y);
                double distance = GeometryUtils.distance(this.points.getXAt(size2), this.points.getYAt(size2), this.points.getXAt(size2 - 1), this.points.getYAt(size2 - 1));
                if (!Double.isNaN(primaryPreviousX)) {
                    // Beyond getSkew() the previous position is always kept. Between getRotation()
                    // and getSkew() it is kept only at a sharp turn.
                    if (distance > this.document.getSkew()) {
                        // Inserting at size2 places the previous finger position before the moving
                        // point, which shifts to the new end.
                        this.points.insertPoint(size2, (double) ((float) primaryPreviousX), (double) ((float) primaryPreviousY));
                    } else if (distance > this.document.getRotation()) {
                        double angleBetween = GeometryUtils.angleBetween((double) x, (double) y, primaryPreviousX, primaryPreviousY);
                        // The reference direction is the last frozen segment, from point size2 - 1
                        // to size2 - 2. While fewer than three points exist, it runs from the
                        // finger to the touch-down start instead.
                        double angleBetween2 = this.points.size() >= 3 ? GeometryUtils.angleBetween((double) this.points.getXAt(size2 - 1), (double) this.points.getYAt(size2 - 1), (double) this.points.getXAt(size2 - 2), (double) this.points.getYAt(size2 - 2)) : GeometryUtils.angleBetween((double) x, (double) y, touchTracker.getPrimaryStartX(), touchTracker.getPrimaryStartY());
                        // keep a corner point when the direction turns by more than 60 degrees
                        if (Math.abs(GeometryUtils.wrapAngleDifference(angleBetween, angleBetween2)) > (Math.PI / 3)) {
                            this.points.insertPoint(size2, (double) ((float) primaryPreviousX), (double) ((float) primaryPreviousY));
                        }
                    }
                }
                // Only the segment from size2 - 1 to size2 is passed to applyRange.
                applyRange(this.points, size2 - 1, size2);
                return 0;
            case MotionEvent.ACTION_CANCEL:
                this.points = null;
                return 2;
            case MotionEvent.ACTION_POINTER_UP:
                this.points = null;
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DesignObject.drawStitchLines(canvas, this.points, this.linePaint);
        if (this.points != null) {
            // Draws the closing edge from the last point back to the first.
            int size = this.points.size() - 1;
            canvas.drawLine(this.points.getXAt(0), this.points.getYAt(0), this.points.getXAt(size), this.points.getYAt(size), this.linePaint);
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_crop;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_crop;
    }
}
