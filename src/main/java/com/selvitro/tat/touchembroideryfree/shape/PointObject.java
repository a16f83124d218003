/*
 * A tracker that follows one touch pointer of the owner's origin by index, shifted by the start
 * offset. It is active while that pointer is active, or always when filled is set.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;

public class PointObject extends Tracker {
    private boolean filled = false;
    private int index;

    private PointObject(PointObject pointObject) {
        super(pointObject);
        this.index = pointObject.index;
        this.filled = pointObject.filled;
    }

    public PointObject(TrackerList trackerList, int index, boolean filled) {
        super(trackerList);
        this.index = index;
        this.filled = filled;
        this.paint.setColor(Color.CYAN);
    }

    @Override
    public void update(int i) {
        this.posX = this.owner.origin.getPointerX(this.index);
        this.posY = this.owner.origin.getPointerY(this.index);
        this.active = this.filled || this.owner.origin.isPointerActive(this.index);
        this.posX += this.startX;
        this.posY += this.startY;
    }

    @Override
    public Tracker copy() {
        return new PointObject(this);
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append('f');
        sb.append(this.index);
        // Only a non-zero start offset is written, and appendParams is not called: index 1 at
        // (2.5, 0) gives "f1l2.5 0.0", and at (0, 0) just "f1".
        if (!(this.startX == 0.0d && this.startY == 0.0d)) {
            sb.append('l');
            sb.append(this.startX);
            sb.append(' ');
            sb.append(this.startY);
        }
        return sb.toString();
    }
}
