/*
 * A tracker whose position is built from a list of other trackers by index, each scaled by scaleX
 * and scaleY, plus the start offset. The copy constructor duplicates the index list, so adding
 * indices to a copy leaves the original alone. encode writes 'a' followed by each index and a
 * space, then appendParams.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class GroupObject extends Tracker {
    private ArrayList<Integer> indices;

    private GroupObject(GroupObject groupObject) {
        super(groupObject);
        if (groupObject.indices != null) {
            this.indices = new ArrayList<>(groupObject.indices);
        }
    }

    public GroupObject(TrackerList trackerList) {
        super(trackerList);
        this.paint.setColor(Color.GREEN);
    }

    // Start offset plus the scaled sum of all member positions; inactive if any member is missing or inactive
    @Override
    public void update(int i) {
        this.active = false;
        this.posX = this.startX;
        this.posY = this.startY;
        // With no indices the group is active at its start offset. Example: start (1,1), scale 2
        // and members at (3,0) and (1,2) give (9,5).
        if (this.indices != null) {
            Iterator<Integer> it = indices.iterator();
            while (it.hasNext()) {
                Tracker tracker = this.owner.getTracker(it.next().intValue());
                if (tracker == null || !tracker.active) {
                    this.active = false;
                    return;
                } else {
                    this.posX += tracker.getX() * this.scaleX;
                    this.posY += tracker.getY() * this.scaleY;
                }
            }
        }
        this.active = true;
    }

    @Override
    public Tracker copy() {
        return new GroupObject(this);
    }

    public void addIndex(int i) {
        if (this.indices == null) {
            this.indices = new ArrayList<>();
        }
        // Duplicates are kept, so an index added twice counts twice in the sum.
        this.indices.add(i);
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append('a');
        if (this.indices != null) {
            Iterator<Integer> it = indices.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                sb.append(' ');
            }
        }
        appendParams(sb);
        return sb.toString();
    }
}
