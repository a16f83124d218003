/*
 * Base tracker: a point with start and current positions, x and y scale, an angle and an active
 * flag, drawn as a dot of radius 25 with its own Paint. Subclasses override update, drawExtra,
 * copy and encode, and appendParams writes the shared parameters into the string that the tracker
 * list builds.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Tracker {
    final TrackerList owner;
    final Paint paint;
    double posX;
    double posY;
    double startX = 0;
    double startY = 0;
    double scaleX = 1;
    double scaleY = 1;
    private double angle = 0;
    boolean active = true;

    Tracker(TrackerList owner) {
        this.owner = owner;
        paint = new Paint();
    }

    /**
     * Copies every field and builds a new Paint from the source's, so changing one tracker's
     * colour leaves the copy's alone.
     */
    Tracker(Tracker copy) {
        owner = copy.owner;
        startX = copy.startX;
        startY = copy.startY;
        scaleX = copy.scaleX;
        scaleY = copy.scaleY;
        angle = copy.angle;
        active = copy.active;
        posX = copy.posX;
        posY = copy.posY;
        paint = new Paint(copy.paint);
    }

    private void drawDot(Canvas canvas) {
        canvas.drawCircle((float)posX, (float)posY, 25f, paint);
    }

    public void deactivate() {
        active = false;
    }

    public void setAngle(double v) {
        angle = v;
    }

    /**
     * Moves start and current position together, so an update that resets position to start keeps
     * the new spot.
     */
    public void setPosition(double x, double y) {
        startX = x;
        startY = y;
        posX = x;
        posY = y;
    }

    public void update(int version) {

    }

    public void draw(Canvas canvas) {
        drawDot(canvas);
    }

    /**
     * Scale goes out only when scale or angle differ from the defaults, angle only when nonzero,
     * location only when nonzero; e.g. scale 2 and 1, angle 0, start 10 and 20 give s2.0 1.0l10.0
     * 20.0.
     */
    void appendParams(StringBuilder result) {
        if (scaleX != 1 || scaleY != 1 || angle != 0) {
            result.append('s');
            result.append(scaleX);
            result.append(' ');
            result.append(scaleY);
            if (angle != 0) {
                result.append(' ');
                result.append(angle);
            }
        }
        if (startX != 0 || startY != 0) {
            result.append('l');
            result.append(startX);
            result.append(' ');
            result.append(startY);
        }
    }

    public Tracker copy() {
        return new Tracker(this);
    }

    public void setScaleX(double scale) {
        scaleX = scale;
    }

    public void drawExtra(Canvas canvas) {
    }

    public double getX() {
        return posX;
    }

    public void setScaleY(double scale) {
        scaleY = scale;
    }

    public double getY() {
        return posY;
    }

    public void stop() {
        active = false;
    }

    public String encode() {
        return "";
    }
}
