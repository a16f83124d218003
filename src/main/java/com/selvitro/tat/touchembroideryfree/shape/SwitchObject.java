/*
 * A tracker that takes its position from one of two other trackers, depending on whether a third
 * is active. Each update starts from (0,0) and inactive, and stays that way if the chosen tracker
 * is missing or inactive. encode writes 'i' and the three indices separated by commas, as in
 * "i0,1,2", then appendParams.
 */
package com.selvitro.tat.touchembroideryfree.shape;

public class SwitchObject extends Tracker {
    private final int primaryIndex;
    private final int secondaryIndex;
    private final int fallbackIndex;

    private SwitchObject(SwitchObject switchObject) {
        super(switchObject);
        this.primaryIndex = switchObject.primaryIndex;
        this.secondaryIndex = switchObject.secondaryIndex;
        this.fallbackIndex = switchObject.fallbackIndex;
    }

    public SwitchObject(TrackerList trackerList, int primaryIndex, int secondaryIndex, int fallbackIndex) {
        super(trackerList);
        this.primaryIndex = primaryIndex;
        this.secondaryIndex = secondaryIndex;
        this.fallbackIndex = fallbackIndex;
        this.paint.setColor(-12636264);
    }

    // Follows the secondary tracker while the primary one is active, else the fallback tracker
    @Override
    public void update(int i) {
        this.active = false;
        this.posX = 0.0d;
        this.posY = 0.0d;
        Tracker primary = this.owner.getTracker(this.primaryIndex);
        if (primary == null || !primary.active) {
            Tracker fallback = this.owner.getTracker(this.fallbackIndex);
            if (fallback == null || !fallback.active) {
                return;
            }
            // The fallback position is taken as it is, without scale or start offset, so (2,3)
            // stays (2,3).
            this.posX += fallback.getX();
            this.posY += fallback.getY();
        } else {
            Tracker secondary = this.owner.getTracker(this.secondaryIndex);
            if (secondary == null || !secondary.active) {
                return;
            }
            // Here scale and offset apply: secondary (2,3), scale 2 and start (1,1) give (5,7).
            this.posX = ((secondary.getX() * this.scaleX) + this.startX) + this.posX;
            this.posY += (secondary.getY() * this.scaleY) + this.startY;
        }
        this.active = true;
    }

    @Override
    public Tracker copy() {
        return new SwitchObject(this);
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append('i');
        sb.append(this.primaryIndex);
        sb.append(',');
        sb.append(this.secondaryIndex);
        sb.append(',');
        sb.append(this.fallbackIndex);
        appendParams(sb);
        return sb.toString();
    }
}
