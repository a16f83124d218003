/*
 * A tracker that follows another tracker by index and passes that tracker's position through a
 * FillState. It is active only while the followed tracker is active and clampPoint returns true.
 * Otherwise it copies the tracker's raw position but stays inactive. The start offset is added in
 * both cases, and stop resets the fill state.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;

import com.selvitro.tat.touchembroideryfree.path.fill.FillState;

public class FillObject extends Tracker {
    private final int index;
    private final FillState setting;

    private FillObject(FillObject fillObject) {
        super(fillObject);
        // The fill state is copied, so a copy does not share clamping state with the original.
        this.setting = new FillState(fillObject.setting);
        this.index = fillObject.index;
    }

    public FillObject(TrackerList trackerList, int index, int fillValue) {
        super(trackerList);
        this.paint.setColor(Color.GRAY);
        this.setting = new FillState(fillValue);
        this.index = index;
    }

    @Override
    public void update(int i) {
        this.active = false;
        Tracker tracker = this.owner.getTracker(this.index);
        // If the tracker is missing or inactive, the position keeps its value from the previous
        // update.
        if (tracker != null) {
            if (tracker.active) {
                if (this.setting.clampPoint(tracker.getX(), tracker.getY())) {
                    this.posX = this.setting.clampedX();
                    this.posY = this.setting.clampedY();
                    this.active = true;
                } else {
                    this.posX = tracker.getX();
                    this.posY = tracker.getY();
                }
                this.posX += this.startX;
                this.posY += this.startY;
            }
        }
    }

    public void setAbsolute(boolean absolute) {
        this.setting.setAbsolute(absolute);
    }

    @Override
    public Tracker copy() {
        return new FillObject(this);
    }

    @Override
    public void stop() {
        super.stop();
        this.setting.reset();
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.setting.isAbsolute() ? 'B' : 'b');
        sb.append(this.index);
        sb.append(',');
        sb.append(this.setting.getValue());
        appendParams(sb);
        return sb.toString();
    }
}
