/*
 * Horizontal or slanted slider drawn as a line from (x1, y1) to (x2, y2), split into one coloured
 * segment per StitchIndex group, each as long as that group's share of all stitches. A touch is
 * projected onto the line to a fraction from 0 to 1, which offset and scale turn into a value.
 * Every touch event reports that value through onValuePreview, and a release or cancel reports it
 * through onValueCommitted. onDraw turns the stored value back into a fraction to place the round
 * handle.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public abstract class LineSlider extends SceneNode {

    private double offset = 0;
    private double scale = 1;
    /**
     * The endpoints are stored relative to the node's top-left corner, so the edge helpers follow
     * the node if its position changes; e.g. x1 = 100, x2 = 500 and handleSize = 20 give left 90,
     * leftInset 10 and rightInset 410.
     */
    private final double leftInset, topInset, rightInset, bottomInset;
    private Paint linePaint;
    private Paint handlePaint;

    private boolean dragging;
    private final double handleSize;
    private final StitchIndex model;


    public LineSlider(SceneView view, double x1, double y1, double x2, double y2, double handleSize, StitchIndex m) {
        // The bounds are padded by half the handle size on every side, so a handle drawn at either
        // end stays inside the node.
        super(view,
                (float) (Math.min(x1, x2) - handleSize / 2),
                (float) (Math.min(y1, y2) - handleSize / 2),
                (float) (Math.max(x1, x2) + handleSize / 2),
                (float) (Math.max(y1, y2) + handleSize / 2));
        rightInset = x2 - getLeft();
        bottomInset = y2 - getTop();
        leftInset = x1 - getLeft();
        topInset = y1 - getTop();
        this.handleSize = handleSize;
        value = 0;
        model = m;
        initPaints();
    }

    private double leftEdge() {
        return getLeft() + leftInset;
    }

    private double topEdge() {
        return getTop() + topInset;
    }

    private double rightEdge() {
        return getLeft() + rightInset;
    }

    private double bottomEdge() {
        return getTop() + bottomInset;
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(10);
        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);
    }

    private boolean isDragging() {
        return dragging;
    }

    /**
     * With setRange(0, 99), offset is 0 and scale is 99, so a fraction of 0.5 becomes 49.5 and
     * valueToFraction(49.5) returns 0.5.
     */
    private double fractionToValue(double fraction) {
        return offset + fraction * scale;
    }

    private double valueToFraction(double value) {
        return (value - offset) / scale;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        double left = leftEdge();
        double top = topEdge();
        double right = rightEdge();
        double bottom = bottomEdge();
        double eventX = event.getX();
        double eventY = event.getY();
        double xDelta = eventX - left;
        double yDelta = eventY - top;
        double width = (right - left);
        double height = (bottom - top);
        // projection of the touch point onto the slider line, clamped to [0, 1]
        double t = (xDelta * width + yDelta * height) / (width * width + height * height);
        // E.g. a line from (0, 0) to (100, 0) and a touch at (130, 40) give t = 13000 / 10000 =
        // 1.3, which is clamped to 1; a touch left of the start gives a negative t, clamped to 0.
        t = t > 1 ? 1 : t;
        t = t < 0 ? 0 : t;
        double v = fractionToValue(t);
        // Every event, including down and move, previews the value and stores it, so the handle
        // follows the finger before any commit.
        onValuePreview(v);
        value = v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
            // A release within 180 ms of the down event counts as a tap; a cancel also commits the
            // value it projected.
            if (event.getEventTime() - event.getDownTime() < 180) {
                onValueCommitted(v, true);
            } else {
                onValueCommitted(v, false);
            }
            invalidate();
        }
        invalidate();
        return 0;
    }

    protected abstract void onValuePreview(double value);

    protected abstract void onValueCommitted(double value, boolean tap);


    /**
     * Stored in range units, not as a fraction; setValue writes it directly, without clamping.
     */
    private double value;

    @Override
    public void onDraw(Canvas canvas) {
        // The handle paint fills the whole padded bounds in white as the slider's background.
        canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(), handlePaint);
        double left = leftEdge();
        double top = topEdge();
        double right = rightEdge();
        double bottom = bottomEdge();
        double t = valueToFraction(value);
        double px = left;
        double py = top;
        int m = model.stitchCount();
        boolean drawPoint = false;
        double d = 0;
        int groups = model.groupCount();
        for (int i = 0; i < groups; i++) {
            PointSequence pd = model.getGroup(i);
            linePaint.setColor(model.getGroupColor(i));
            // d is the running fraction of all stitches up to the end of this group; e.g. groups
            // of 30 and 70 stitches with m = 100 end their segments at 0.3 and 1.0.
            d += pd.size() / (double) m;
            // The handle is drawn once, in the colour of the first group whose end reaches t,
            // before that group's line, so the line is drawn over it; its radius is half the
            // handle size while dragging and a quarter otherwise.
            if (!drawPoint && d >= t) {
                drawPoint = true;
                float x = (float) GeometryUtils.lerp(left, right, t);
                float y = (float) GeometryUtils.lerp(top, bottom, t);
                canvas.drawCircle(x, y, (float) (handleSize * (isDragging() ? .5 : .25)), linePaint);
            }
            double nx = GeometryUtils.lerp(left, right, d);
            double ny = GeometryUtils.lerp(top, bottom, d);
            canvas.drawLine((float) px, (float) py, (float) nx, (float) ny, linePaint);
            px = nx;
            py = ny;
        }
    }


    public void setValue(double i) {
        value = i;
    }

    /**
     * The range maps fraction 0 to min and fraction 1 to max; call it before relying on
     * fractionToValue or valueToFraction.
     */
    public void setRange(double min, double max) {
        offset = min;
        scale = max - min;
    }

    @Override
    public int getKind() {
        return 0;
    }
}
