/*
 * Places a tracker each frame on an ellipse around a center tracker. The angle and the radius are
 * each a fixed value plus, optionally, a quantity measured between two other trackers of the same
 * owner list. All references are looked up by index through owner on every update, so the shape
 * follows those trackers frame by frame. It goes inactive whenever a needed tracker is missing or
 * inactive. encode writes the same seven-value form that the "O" command of CommandParser reads
 * back.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

public class ArcShape extends Tracker {
    /**
     * Indices into owner. A pair of equal references switches off that measured part, as with the
     * -1, -1 the parser passes for fixed forms.
     */
    private final int centerRef;
    private final int startRef;
    private final int endRef;
    private final int radiusStartRef;
    private final int radiusEndRef;
    /**
     * Held in radians: the constructor converts from degrees and encode converts back.
     */
    private final double startAngle;
    private final double radius;

    public ArcShape(int centerRef, TrackerList owner, int startRef, int endRef, double startAngle, int radiusStartRef, int radiusEndRef, double radius) {
        super(owner);
        paint.setColor(Color.DKGRAY);
        this.centerRef = centerRef;
        this.startRef = startRef;
        this.endRef = endRef;
        this.startAngle = Math.toRadians(startAngle);
        this.radiusStartRef = radiusStartRef;
        this.radiusEndRef = radiusEndRef;
        this.radius = radius;
    }

    private ArcShape(ArcShape source) {
        super(source);
        this.centerRef = source.centerRef;
        this.startRef = source.startRef;
        this.endRef = source.endRef;
        this.radiusStartRef = source.radiusStartRef;
        this.radiusEndRef = source.radiusEndRef;
        this.startAngle = source.startAngle;
        this.radius = source.radius;
    }

    @Override
    public void update(int frame) {
        // Starting inactive at (0, 0) means any early return below leaves the shape inactive there
        // rather than at last frame's position.
        active = false;
        this.posX = 0;
        this.posY = 0;
        Tracker center = owner.getTracker(centerRef);
        if (center == null || !center.active) {
            return;
        }

        double angle = startAngle;
        if (startRef != endRef) {
            Tracker start = owner.getTracker(startRef);
            Tracker end = owner.getTracker(endRef);
            if (start == null || end == null) {
                return;
            }
            // The measured angle is added to the fixed start angle, so startAngle acts as an
            // offset from the start-to-end direction.
            angle += GeometryUtils.angleBetween(start.getX(), start.getY(), end.getX(), end.getY());
            if (!start.active || !end.active) {
                return;
            }
        }

        double r = radius;
        if (radiusStartRef != radiusEndRef) {
            Tracker radiusStart = owner.getTracker(radiusStartRef);
            Tracker radiusEnd = owner.getTracker(radiusEndRef);
            if (radiusStart == null || radiusEnd == null) {
                return;
            }
            r += GeometryUtils.distance(radiusStart.getX(),
                    radiusStart.getY(), radiusEnd.getX(), radiusEnd.getY());
            if (!radiusStart.active || !radiusEnd.active) {
                return;
            }
        }
        // Example: center (100, 100), angle 90 degrees, r 10 and both scales 1 give (100, 110)
        // before the start offset is added. Unequal scales stretch the circle into an ellipse.
        posX = center.getX() + scaleX * r * Math.cos(angle);
        posY = center.getY() + r * scaleY * Math.sin(angle);
        posX += startX;
        posY += startY;
        active = true;
    }

    @Override
    public Tracker copy() {
        return new ArcShape(this);
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append('O');
        sb.append(centerRef);
        sb.append(',');
        sb.append(startRef);
        sb.append(',');
        sb.append(endRef);
        sb.append(',');
        sb.append(Math.toDegrees(startAngle));
        sb.append(',');
        sb.append(radiusStartRef);
        sb.append(',');
        sb.append(radiusEndRef);
        sb.append(',');
        sb.append(radius);
        appendParams(sb);
        return sb.toString();
    }
}
