/*
 * Refers by index to one point of the TaggedPath that a DesignObject holds as its data, and reads,
 * moves or inserts at that point. Call setPattern and setIndex before use; reset clears both and
 * leaves the index at -1. The spacing steps delegate to GeometryUtils, and the cursor adopts the
 * index it returns.
 */
package com.selvitro.tat.touchembroideryfree.pattern;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;

public class StitchCursor {
    /**
     * A new cursor starts at index 0 with no pattern, while reset sets -1.
     */
    public int index;
    public DesignObject pattern;
    public double scale;
    public StitchCursor() {}

    public void reset() {
        this.index = -1;
        this.pattern = null;
    }

    public void setScale(double newScale) {
        this.scale = newScale;
    }

    /**
     * Inserts a new point at index, whereas updatePosition overwrites the existing one. Both do
     * nothing when there is no pattern or no data.
     */
    public void setPosition(float x, float y) {
        if(this.pattern == null) return;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        if(data == null) return;
        data.insertPoint(this.index, x, y);
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setPattern(DesignObject pattern) {
        this.pattern = pattern;
    }

    /**
     * Returns true only when the returned index differs from the old one. A missing or
     * non-editable pattern leaves the index unchanged and returns false.
     */
    public boolean stepForward(float interval) {
        int previous = this.index;
        if(this.pattern == null) return false;
        if(!this.pattern.isEditable()) return false;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        this.index = GeometryUtils.insertSpacingPoints(data, interval, this.index);
        return(this.index != previous);
    }

    public DesignObject getPattern() {
        return this.pattern;
    }

    /**
     * Same contract as stepForward, with removeNearPoints choosing the new index.
     */
    public boolean stepBackward(float threshold) {
        int previous = this.index;
        if(this.pattern == null) return false;
        if(!this.pattern.isEditable()) return false;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        this.index = GeometryUtils.removeNearPoints(data, threshold, this.index);
        return(this.index != previous);
    }

    public void updatePosition(float x, float y) {
        if(this.pattern == null) return;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        if(data == null) return;
        data.setPoint(this.index, x, y);
    }

    public double getScale() {
        return this.scale;
    }

    /**
     * Returns NaN instead of a coordinate when there is no pattern or no data, so callers can test
     * with Float.isNaN.
     */
    public float getY() {
        if(this.pattern == null) return Float.NaN;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        if(data == null) return Float.NaN;
        return data.getYAt(this.index);
    }

    public float getX() {
        if(this.pattern == null) return Float.NaN;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        if(data == null) return Float.NaN;
        return data.getXAt(this.index);
    }

    /**
     * Only index is compared, not pattern: two cursors at index 3 are equal whatever they point
     * into. A cursor with a negative index equals no other cursor, and hashCode returns index to
     * stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) return false;
        if(this == o) return true;
        if(!(o instanceof StitchCursor)) {
            return false;
        }
        StitchCursor stitchCursor = (StitchCursor)o;
        if(this.index < 0) return false;
        return((stitchCursor.index >= 0) && this.index == stitchCursor.index);
    }

    /**
     * Checks hasPath instead of data for null before reading size.
     */
    public boolean isLast() {
        if(this.pattern == null) return false;
        if(!this.pattern.hasPath()) return false;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        return this.index == data.size() - 1;
    }

    public boolean isAtEdge() {
        return this.isFirst() || this.isLast();
    }

    public boolean isFirst() {
        if(this.pattern == null) return false;
        return this.index == 0;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += this.index;
        return hash;
    }

    /**
     * True only when 0 <= index < size of the pattern's data.
     */
    public boolean isInRange() {
        if(this.pattern == null) return false;
        if(this.index < 0) return false;
        TaggedPath data = (TaggedPath)this.pattern.getData();
        if(data == null) return false;
        return this.index < data.size();
    }
}
