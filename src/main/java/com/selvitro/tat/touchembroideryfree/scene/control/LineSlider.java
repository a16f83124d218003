package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * A slider whose knob follows the touch along a line. On touch up the knob returns to the middle of the line, and
 * a quick tap calls onTap(). When the node is destroyed, the knob position is passed to onValueChanged() as a value
 * between -1 and 1.
 *
 */

public abstract class LineSlider extends SceneNode {
    /**
     * The endpoints are stored relative to the node's top left, so the line moves with the node.
     */
    private final double startOffsetX, startOffsetY, endOffsetX, endOffsetY;
    private Paint knobPaint, linePaint, haloPaint, backgroundPaint;
    private double fraction;
    private double cellSize;

    /**
     * The constructor for the linear slider
     *
     * @param view   the parent scene view
     * @param startX The x coordinate of the starting point of the slider line
     * @param startY The y coordinate of the starting point of the slider line
     * @param endX   The x coordinate of the ending point of the slider line
     * @param endY   The y coordinate of the ending point of the slider line
     */
    public LineSlider(SceneView view, double startX, double startY,
                      double endX, double endY) {
        // The bounds are padded by half a cell on every side, so the halo, whose radius is half a
        // cell, fits at either end of the line.
        super(view, (float) (Math.min(startX, endX) - view.cellsToPixels(0.5f)),
                (float) (Math.min(startY, endY) - view.cellsToPixels(0.5f)),
                (float) (Math.max(startX, endX) + view.cellsToPixels(0.5f)),
                (float) (Math.max(startY, endY) + view.cellsToPixels(0.5f)));

        // The knob starts at the middle of the line.
        fraction = 0.5;
        endOffsetX = endX - getLeft();
        endOffsetY = endY - getTop();
        startOffsetX = startX - getLeft();
        startOffsetY = startY - getTop();
        initPaint();
    }

    /**
     * Fetches the x position of the starting point of the slider line
     *
     * @return the x value of the starting point of the slider line
     */
    private double startX() {
        return getLeft() + startOffsetX;
    }

    /**
     * Fetches the y position of the starting point of the slider line
     *
     * @return the y value of the starting point of the slider line
     */
    private double startY() {
        return getTop() + startOffsetY;
    }

    /**
     * Fetches the x position of the ending point of the slider line
     *
     * @return the x value of the ending point of the slider line
     */
    private double endX() {
        return getLeft() + endOffsetX;
    }

    /**
     * Fetches the y position of the ending point of the slider line
     *
     * @return the y value of the ending point of the slider line
     */
    private double endY() {
        return getTop() + endOffsetY;
    }

    /**
     * Initialize the paint fields for the class
     */
    private void initPaint() {
        knobPaint = new Paint();
        linePaint = new Paint();
        haloPaint = new Paint();

        knobPaint.setColor(Color.CYAN);
        knobPaint.setStrokeWidth(3.0f);
        linePaint.setColor(Color.GRAY);
        linePaint.setTextSize(getSceneView().getTextSize());
        haloPaint.setColor(Color.GRAY);
        haloPaint.setAlpha(136);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);

        // The cell size is read once here and used for the knob and halo radii.
        cellSize = getView().getCellDim();
    }

    /**
     * Called when the slider is released within 180ms of being touched
     */
    protected abstract void onTap();

    @Override
    public int onTouchMode(MotionEvent e) {
        onTouch(e);
        double aX = startX();
        double aY = startY();
        double bX = endX();
        double bY = endY();
        double pX = e.getX();
        double pY = e.getY();

        // t is the touch point projected onto the line: 0 at the start and 1 at the end. With the
        // line running from (0,0) to (100,0), a touch at (30,40) gives t = 0.3.
        double t = ((bX - aX) * (pX - aX) + (bY - aY) * (pY - aY))
                / ((bX - aX) * (bX - aX) + (bY - aY) * (bY - aY));
        // fraction is written while holding the view's monitor.
        synchronized (getView()) {
            fraction = t;
            if (fraction > 1.0)
                fraction = 1.0;
            if (fraction < 0)
                fraction = 0;

            // On release the knob returns to 0.5 wherever the finger was. A press shorter than 180
            // ms from down to up also calls onTap.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                fraction = 0.5;

                if (e.getEventTime() - e.getDownTime() < 180) {
                    onTap();
                }
            }
        }

        markTreeDirty();
        return 0;
    }

    @Override
    public void onDraw(Canvas c) {
        c.drawRect(getLeft(), getTop(), getRight(), getBottom(), backgroundPaint);
        double aX = startX();
        double aY = startY();
        double bX = endX();
        double bY = endY();
        c.drawLine((float) aX, (float) aY, (float) bX, (float) bY, linePaint);
        float knobX = (float) (((bX - aX) * fraction) + aX);
        float knobY = (float) (((bY - aY) * fraction) + aY);
        c.drawCircle(knobX, knobY, (float) (cellSize * 0.25), knobPaint);
        c.drawCircle(knobX, knobY, (float) (cellSize * 0.5), haloPaint);
    }

    /**
     * Called when the node is destroyed with the knob position
     *
     * @param val the knob position, from -1 at the start of the line to 1 at its end
     */
    protected abstract void onValueChanged(double val);

    @Override
    public void onDestroy() {
        // Maps fraction 0..1 to -1..1: 0 gives -1, 0.5 gives 0 and 1 gives 1. ACTION_UP resets
        // fraction to 0.5, so after a release this reports 0.
        onValueChanged(2 * fraction - 1);
    }

    @Override
    public int getKind() {
        return 0;
    }
}
