/*
 * A tracker pinned to its start point: each update reactivates it and puts its position back on
 * the start, its overlay draws the same dot, and it encodes as the letter v followed by the shared
 * scale and location parameters.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Canvas;
import android.graphics.Color;

public class PointTracker extends Tracker {

    public PointTracker(TrackerList owner) {
        super(owner);
        paint.setColor(Color.CYAN);
    }

    private PointTracker(PointTracker copy) {
        super(copy);
    }

    @Override
    public void update(int version) {
        active = true;
        posX = startX;
        posY = startY;
    }

    @Override
    public Tracker copy() {
        return new PointTracker(this);
    }

    @Override
    public void drawExtra(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public String encode() {
        StringBuilder result = new StringBuilder();
        result.append('v');
        appendParams(result);
        return result.toString();
    }
}
