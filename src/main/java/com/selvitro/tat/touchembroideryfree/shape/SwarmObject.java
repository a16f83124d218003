/*
 * A tracker that moves by velocity, pulled by the average offset of its member trackers from the
 * start point. On each update it is active, decays its velocity by the damping factor, adds a
 * fixed-size pull along the angle between that average and its position, then moves by the
 * velocity. A copy keeps the velocity, the damping and its own member list, so it continues the
 * same motion independently.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SwarmObject extends Tracker {
    private ArrayList<Integer> members;
    private double velX;
    private double velY;
    private double damping = 0.1d;

    private SwarmObject(SwarmObject swarmObject) {
        super(swarmObject);
        this.velX = swarmObject.velX;
        this.velY = swarmObject.velY;
        this.damping = swarmObject.damping;
        this.members = new ArrayList<>(swarmObject.members);
    }

    public SwarmObject(TrackerList trackerList, double x, double y) {
        super(trackerList);
        this.posX = x;
        this.posY = y;
        this.velX = 0.0d;
        this.velY = 0.0d;
        this.members = new ArrayList<>();
        this.paint.setColor(Color.BLUE);
    }

    // Damped drift towards the average offset of the active members
    @Override
    public void update(int i) {
        this.active = true;
        // With no members it sits at the start offset and its velocity is left unchanged.
        if (this.members.size() == 0) {
            this.posX = this.startX;
            this.posY = this.startY;
            return;
        }
        double scale = this.scaleX;
        // The pull is 5 divided by scaleX, so it is 2.5 at scale 2; a zero scale gives no pull.
        double pull = scale != 0.0d ? 5.0d / scale : 0.0d;
        double sumX = 0.0d;
        int count = 0;
        double sumY = 0.0d;
        Iterator<Integer> it = this.members.iterator();
        while (it.hasNext()) {
            Tracker tracker = this.owner.getTracker(it.next().intValue());
            if (tracker != null && tracker.active) {
                count++;
                sumX += (tracker.getX() - this.startX) * this.scaleY;
                sumY += (tracker.getY() - this.startY) * this.scaleY;
            }
        }
        // Example: damping 0.1 keeps 0.9, so a velocity of 10 falls to 9 before the pull is added.
        // Missing or inactive members do not count.
        double keep = 1.0d - this.damping;
        this.velX *= keep;
        this.velY *= keep;
        if (count > 0) {
            double divisor = count;
            Double.isNaN(divisor);
            Double.isNaN(divisor);
            double angle = GeometryUtils.angleBetween(sumX / divisor, sumY / divisor, this.posX, this.posY);
            this.velX -= Math.cos(angle) * pull;
            this.velY -= pull * Math.sin(angle);
        }
        this.posX += this.velX;
        this.posY += this.velY;
    }

    @Override
    public Tracker copy() {
        return new SwarmObject(this);
    }

    public void addMember(int index) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        this.members.add(index);
    }

    public void setDamping(double factor) {
        // The factor is stored times 0.1, so 1 gives the default 0.1 and 3 gives about 0.3.
        this.damping = factor * 0.1d;
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        // Only a damping exactly equal to 0.1, as from setDamping(1), writes 'g'; any other value
        // writes 'G' and the factor back, then the members.
        if (this.damping == 0.1d) {
            sb.append('g');
        } else {
            sb.append('G');
            sb.append(this.damping / 0.1d);
            sb.append(' ');
        }
        Iterator<Integer> it = this.members.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            sb.append(' ');
        }
        appendParams(sb);
        return sb.toString();
    }
}
