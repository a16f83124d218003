package com.selvitro.tat.touchembroideryfree.path.fill;

/**
 * A point that trails a moving source. Relative (the default), each new source point pulls it
 * 1/value of the way there, so value 1 follows exactly and larger values lag and smooth more.
 * Absolute, it moves straight at the source by at most value per point.
 */
public class FillState {
    private final int value;
    private boolean absolute;
    private boolean started;
    private double x;
    private double y;

    public FillState(int value) {
        this.value = value;
    }

    public FillState(FillState state) {
        this.value = state.value;
        this.absolute = state.absolute;
        this.started = state.started;
        this.x = state.x;
        this.y = state.y;
    }

    /**
     * Moves the clamped point towards (sourceX, sourceY). The first point after a reset only
     * places it there and returns false, as there is nothing to trail yet.
     */
    public boolean clampPoint(double sourceX, double sourceY) {
        if (!started) {
            started = true;
            x = sourceX;
            y = sourceY;
            return false;
        }
        double dx = sourceX - x;
        double dy = sourceY - y;
        if (absolute) {
            double d = Math.hypot(dx, dy);
            if (d > value) {
                dx *= value / d;
                dy *= value / d;
            }
        } else if (value > 1) {
            dx /= value;
            dy /= value;
        }
        x += dx;
        y += dy;
        return true;
    }

    public double clampedX() {
        return x;
    }

    public double clampedY() {
        return y;
    }

    public void setAbsolute(boolean absolute) {
        this.absolute = absolute;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public int getValue() {
        return value;
    }

    public void reset() {
        started = false;
    }
}
