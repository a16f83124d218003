/*
 * Moves a tracker around a circle, one full turn per 50 units of frame times scale. It can
 * optionally be centered on a parent tracker, which is looked up by index in owner each frame.
 * encode emits the compact form that the "r" command of CommandParser reads back.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;

public class CircleShape extends Tracker {
    private final double scale;
    private int parentIndex = -1;

    public CircleShape(int parentIndex, TrackerList owner, double scale) {
        super(owner);
        this.scale = scale;
        this.parentIndex = parentIndex;
        paint.setColor(Color.RED);
    }

    private CircleShape(CircleShape source) {
        super(source);
        scale = source.scale;
        parentIndex = source.parentIndex;
    }

    public CircleShape(TrackerList owner) {
        this(-1, owner, 1.0);
    }

    public CircleShape(TrackerList owner, double scale) {
        this(-1, owner, scale);
    }

    @Override
    public void update(int frame) {
        active = true;
        // The product is truncated to an int before dividing, so the motion advances in whole
        // steps. Example: frame 25 at scale 1 gives angle pi and posX = startX - scaleX.
        posX = startX + scaleX * Math.cos((int) (frame * scale) / 50.0 * Math.PI * 2);
        posY = startY + scaleY * Math.sin((int) (frame * scale) / 50.0 * Math.PI * 2);
        // A missing parent leaves the shape active and without an offset. An existing parent lends
        // both its position and its active state.
        if (parentIndex != -1) {
            Tracker parent = owner.getTracker(parentIndex);
            if (parent == null) {
                return;
            }
            posX += parent.getX();
            posY += parent.getY();
            active = parent.active;
        }
    }

    @Override
    public Tracker copy() {
        return new CircleShape(this);
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append('r');
        // Default scale with no parent writes a bare 'r'. Otherwise it writes "index,scale" or
        // just the scale, matching the parser's two-value and one-value cases.
        if (scale != 1.0 || parentIndex != -1) {
            if (parentIndex != -1) {
                sb.append(parentIndex);
                sb.append(',');
            }
            sb.append(scale);
        }
        appendParams(sb);
        return sb.toString();
    }
}
