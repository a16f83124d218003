/*
 * Turns a one-finger freehand drag into a closed outline and commits it when the finger lifts.
 * ACTION_DOWN seeds strokePath with two copies of the touch point, or of a nearby pattern point
 * found by findNear. ACTION_MOVE drags index 0 with the finger and freezes earlier positions
 * behind it, and buildBeanPoints then rebuilds beanPath from strokePath for onDraw to preview.
 * ACTION_UP adds beanPath as a new stitch node or splices it into the pattern under snapCursor,
 * while a second pointer, pointer-up or cancel drops both paths. outlineWidth is persisted through
 * readPrefs and writePrefs and is edited by the slider added in onChildRemoved.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 * Draws a freehand stroke and turns it into a closed outline outlineWidth wide around it. On lift the
 * outline becomes a new stitch node, or is spliced into the pattern found near the touch-down
 * point.
 */
public class BeanTool extends BaseTool {
    /**
     * Stroke points with the newest finger position at index 0, the last frozen point at index 1
     * and the touch-down point at the far end.
     */
    private TaggedPath strokePath;
    /**
     * Closed outline rebuilt from strokePath. It is null when there is nothing to draw or commit,
     * and is set back to null after each commit or abort.
     */
    private TaggedPath beanPath;
    /**
     * Pattern position found at touch-down. Only when it is non-null and in range does it set
     * where the stroke starts and where the outline is inserted on lift.
     */
    private StitchCursor snapCursor;
    /**
     * Full outline width: each side sits outlineWidth / 2 from the stroke, and 0 puts both sides on the
     * stroke itself. It is stored under "B:D", and the option slider shows its square root.
     */
    double outlineWidth = 0;


    public BeanTool(ToolController toolController, SceneManager sceneManager) {
        super(toolController, sceneManager);
    }

    // Builds a closed outline around the stroke: points offset to one side are prepended,
    // points offset to the other side are appended, each half the width away from the stroke.
    private void buildBeanPoints() {
        // Nothing is built until the stroke has more than two points, so right after touch-down
        // beanPath keeps its previous value.
        if (this.strokePath != null && this.strokePath.size() > 2) {
            // The outline object is reused between moves and only reset, so each call rebuilds it
            // from scratch.
            if (this.beanPath == null) {
                this.beanPath = new TaggedPath();
            } else {
                this.beanPath.reset();
            }
            float prevX = this.strokePath.getXAt(0);
            float prevY = this.strokePath.getYAt(0);
            // Stroke point 0 ends up in the middle of the outline. With 3 stroke points the result
            // is left2, left1, p0, right1, right2: 2·size − 1 points, and size / 2 of that is
            // index 2, which is p0.
            this.beanPath.addPoint(prevX, prevY);
            int size = this.strokePath.size();
            for (int i = 1; i < size; i++) {
                float leftX;
                float leftY;
                float rightX;
                float rightY;
                float xAt = this.strokePath.getXAt(i);
                float yAt = this.strokePath.getYAt(i);
                if (this.outlineWidth != 0.0d) {
                    double d = xAt;
                    double d2 = yAt;
                    // The offset direction is the angle of the segment from the previous stroke
                    // point to point i plus a quarter turn, so the two sides lie across the stroke
                    // at that point.
                    double angleBetween = GeometryUtils.angleBetween((double) prevX, (double) prevY, d, d2) + (Math.PI / 2);
                    double cos = Math.cos(angleBetween);
                    double sin = Math.sin(angleBetween);
                    // Half width per side, e.g. outlineWidth = 6 puts each side 3 away, so paired side
                    // points are 6 apart.
                    double d3 = this.outlineWidth / 2.0d;
                    double d4 = cos * d3;
                    leftX = (float) (d + d4);
                    double d5 = sin * d3;
                    leftY = (float) (d2 + d5);
                    rightX = (float) (d - d4);
                    rightY = (float) (d2 - d5);
                } else {
                    // With zero width both sides sit on the stroke point, so the outline runs
                    // along the stroke and back.
                    rightX = xAt;
                    leftX = rightX;
                    rightY = yAt;
                    leftY = rightY;
                }
                this.beanPath.insertPoint(0, (double) leftX, (double) leftY);
                this.beanPath.insertPoint(this.beanPath.size(), (double) rightX, (double) rightY);
                prevX = xAt;
                prevY = yAt;
            }
        }
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getView().notifyListeners(1050624);
                this.snapCursor = this.document.findNear(motionEvent.getX(), motionEvent.getY(), getView().getViewCellInScene());
                this.strokePath = new TaggedPath();
                // The two points start out equal: ACTION_MOVE moves index 0 while index 1 stays as
                // the anchor. When the cursor is in range, the stroke starts on the pattern point
                // instead of the raw touch.
                if (this.snapCursor == null || !this.snapCursor.isInRange()) {
                    this.strokePath.addPoint(motionEvent.getX(), motionEvent.getY());
                    this.strokePath.addPoint(motionEvent.getX(), motionEvent.getY());
                } else {
                    this.strokePath.addPoint(this.snapCursor.getX(), this.snapCursor.getY());
                    this.strokePath.addPoint(this.snapCursor.getX(), this.snapCursor.getY());
                }
                // With only two stroke points this call builds nothing.
                buildBeanPoints();
                return 2;
            case MotionEvent.ACTION_UP:
                // If the stroke never grew past two points, buildBeanPoints builds nothing and
                // beanPath stays null here, so a tap without dragging commits nothing.
                buildBeanPoints();
                if (this.beanPath == null) {
                    return 3;
                }
                this.document.selectAll();
                if (this.snapCursor == null || !this.snapCursor.isInRange()) {
                    this.document.addStitchNode(this.beanPath);
                } else {
                    // Splices the outline into the found pattern's path at the cursor index, and
                    // notifyChanged then signals the pattern that its data was edited.
                    this.snapCursor.getPattern().getData().insertPath(this.snapCursor.index, this.beanPath);
                    this.snapCursor.getPattern().notifyChanged();
                }
                // Clearing beanPath ends the preview in onDraw and keeps the next gesture from
                // reusing this outline.
                this.beanPath = null;
                this.document.deselectAll();
                getView().notifyListeners(2099200);
                return 3;
            case MotionEvent.ACTION_MOVE:
                if (this.strokePath == null) {
                    return 1;
                }
                // A second finger abandons the stroke without committing anything.
                if (motionEvent.getPointerCount() > 1) {
                    this.strokePath = null;
                    this.beanPath = null;
                    return 3;
                }
                // The tracker supplies the finger's previous position, which is the point that
                // gets frozen when one is kept. A NaN previous X means there is none yet.
                MultiTouchTracker tracker = getView().getTouchTracker();
                double primaryPreviousX = tracker.getPrimaryPreviousX();
                double primaryPreviousY = tracker.getPrimaryPreviousY();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // distance is measured from the finger at index 0 to the last frozen point at
                // index 1.
                this.strokePath.setPoint(0, x, y);
                double distance = GeometryUtils.distance(this.strokePath.getXAt(0), this.strokePath.getYAt(0), this.strokePath.getXAt(1), this.strokePath.getYAt(1));
                if (!Double.isNaN(primaryPreviousX)) {
                    // Beyond getSkew() the previous position is always kept. Between getRotation()
                    // and getSkew() it is kept only at a sharp turn, and below getRotation()
                    // nothing is kept.
                    if (distance > this.document.getSkew()) {
                        this.strokePath.insertPoint(1, (double) ((float) primaryPreviousX), (double) ((float) primaryPreviousY));
                    } else if (distance > this.document.getRotation()) {
                        double fromX = x;
                        double fromY = y;
                        // The current move direction is compared with the last frozen segment,
                        // from point 1 to point 2. While fewer than three points exist, it is
                        // compared with the direction from the finger back to the touch-down start
                        // instead.
                        double moveAngle = GeometryUtils.angleBetween(fromX, fromY, primaryPreviousX, primaryPreviousY);
                        double toX;
                        double toY;
                        if (this.strokePath.size() >= 3) {
                            fromX = this.strokePath.getXAt(1);
                            fromY = this.strokePath.getYAt(1);
                            toX = this.strokePath.getXAt(2);
                            toY = this.strokePath.getYAt(2);
                        } else {
                            toX = tracker.getPrimaryStartX();
                            toY = tracker.getPrimaryStartY();
                        }
                        // keep a corner point when the direction turns by more than 60 degrees
                        if (Math.abs(GeometryUtils.wrapAngleDifference(moveAngle, GeometryUtils.angleBetween(fromX, fromY, toX, toY))) > (Math.PI / 3)) {
                            this.strokePath.insertPoint(1, (double) ((float) primaryPreviousX), (double) ((float) primaryPreviousY));
                        }
                    }
                }
                // end, returned by insertSpacingPoints with spacing getOffsetX(), sets how many
                // outline points on each side of the middle are passed to applyRange, clamped to
                // the outline's size.
                int end = GeometryUtils.insertSpacingPoints((PointSeries) this.strokePath, (double) this.document.getOffsetX(), 1);
                buildBeanPoints();
                if (this.beanPath != null) {
                    // The middle outline point is stroke point 0, the finger, so the range covers
                    // the part that changes with the move.
                    int mid = this.beanPath.size() / 2;
                    applyRange(this.beanPath, Math.max(0, mid - end), Math.min(this.beanPath.size(), mid + end + 1));
                }
                return 0;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the stroke and the preview without committing.
                this.strokePath = null;
                this.beanPath = null;
                return 2;
            case MotionEvent.ACTION_POINTER_UP:
                this.strokePath = null;
                this.beanPath = null;
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the outline is previewed, not the raw stroke.
        if (this.beanPath != null) {
            this.document.drawStitches(canvas, this.beanPath);
        }
    }

    @Override
    public void onChildRemoved(SceneNode sceneNode) {
        // The slider is limited to 0 to 8 and starts at the square root of the width, so an
        // outlineWidth of 16 shows as 4.
        MultiSlider singleSlider = new AreaDistanceOption(this, R.string.action_option_area_distance, getView(), 0.0D, 0.0D, 0.0D, this.toViewScale(4.0F));
        singleSlider.setRange(0.0D, 8.0D);
        singleSlider.addValue(Math.sqrt(this.outlineWidth));
        sceneNode.addChild(singleSlider);
    }

    @Override
    public void readPrefs(SharedPreferences p) {
        super.readPrefs(p);
        // The width is stored as a float, so it is narrowed to float precision on write. The
        // current value serves as the default when the key is absent.
        this.outlineWidth = (double) p.getFloat("B:D", (float) this.outlineWidth);
    }

    @Override
    public void writePrefs(SharedPreferences.Editor e) {
        super.writePrefs(e);
        e.putFloat("B:D", (float) this.outlineWidth);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_bean;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_bean;
    }
}
