/*
 * Moves a tracker along a polyline of stored points, using 50 steps of frame times |scaleX| per
 * segment and looping back to the first point after the last. Points, optional control points and
 * a colour code are filled in by the "p"/"P", "C" and "c" commands of CommandParser. encode writes
 * them back in that same command form. A copy gets its own point series and new control lists.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.graphics.Color;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;

import java.util.ArrayList;

public class PolylineShape extends Tracker {
    private PointSeries path;
    /**
     * addControlPoint creates and grows controlX and controlY together, and the copy constructor
     * copies both, so they keep equal length.
     */
    private ArrayList<Double> controlX;
    private ArrayList<Double> controlY;
    private int colorCode = 0x000000;

    private PolylineShape(PolylineShape source) {
        super(source);
        if (source.path != null) {
            this.path = new PointSeries(source.path);
        }
        if (source.controlX != null) {
            this.controlX = new ArrayList<>(source.controlX);
        }
        if (source.controlY != null) {
            this.controlY = new ArrayList<>(source.controlY);
        }
        this.colorCode = source.colorCode;
    }

    public PolylineShape(TrackerList owner) {
        super(owner);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public void update(int frame) {
        active = false;
        // With no points the shape sits at the start offset. Otherwise the start offset is added
        // to the position on the path.
        if (path == null || path.isEmpty()) {
            posX = startX;
            posY = startY;
        } else {
            if (path.size() == 1) {
                posX = path.getXAt(0);
                posY = path.getYAt(0);
            } else {
                int step = 50;
                // Example: three points, frame 75, scaleX 1 gives t = 75 % 100 = 75, segmentIndex
                // 1, segment 25 and ratio 0.5, so the position is midway between points 1 and 2.
                // The modulo keeps segmentIndex + 1 inside the path.
                int t = (int) (frame * Math.abs(scaleX)) % ((path.size() - 1) * step);
                int segment = t % step;
                int segmentIndex = t / step;
                if (segment != 0) {
                    double ratio = (double) segment / step;
                    posX = GeometryUtils.lerp(path.getXAt(segmentIndex), path.getXAt(segmentIndex + 1), ratio);
                    posY = GeometryUtils.lerp(path.getYAt(segmentIndex), path.getYAt(segmentIndex + 1), ratio);
                } else {
                    posX = path.getXAt(segmentIndex);
                    posY = path.getYAt(segmentIndex);
                }
            }
            posX += startX;
            posY += startY;
        }
        active = true;
    }

    @Override
    public Tracker copy() {
        return new PolylineShape(this);
    }

    public void addControlPoint(double x, double y) {
        if (this.controlX == null) {
            this.controlX = new ArrayList<>();
        }
        if (this.controlY == null) {
            this.controlY = new ArrayList<>();
        }
        this.controlX.add(x);
        this.controlY.add(y);
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void addPathPoint(double x, double y) {
        if (this.path == null) {
            this.path = new PointSeries();
        }
        // Points are stored as floats. Each added point resets the position to the first point, so
        // the shape is placed before its first update.
        this.path.addPoint((float) x, (float) y);
        this.posX = this.path.getXAt(0);
        this.posY = this.path.getYAt(0);
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append('p');
        int count = path.size();
        for (int i = 0; i < count; ++i) {
            sb.append(path.getXAt(i));
            sb.append(' ');
            sb.append(path.getYAt(i));
            sb.append(' ');
        }
        sb.append('c');
        sb.append(colorCode);
        if (controlX != null) {
            sb.append('C');
            // The first control point is written as its y value alone, matching the parser's "C",
            // which turns a lone leading value into (0, y). Later points follow as x y pairs.
            sb.append(controlY.get(0));
            sb.append(' ');
            count = controlX.size();
            for (int i = 1; i < count; ++i) {
                sb.append(controlX.get(i));
                sb.append(' ');
                sb.append(controlY.get(i));
                sb.append(' ');
            }
        }
        appendParams(sb);
        return sb.toString();
    }
}
