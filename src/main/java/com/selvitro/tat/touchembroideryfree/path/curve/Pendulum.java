package com.selvitro.tat.touchembroideryfree.path.curve;

/**
 * One harmonograph pendulum: a damped swing round its origin,
 * x = ampX e^(-damping t) cos a, y = ampY e^(-damping t) sin a + offset with
 * a = 2 pi (speed t + phase), then turned by rotation degrees. With 3 or more sides the swing runs
 * round a regular polygon instead of an oval. The type holds the flags of the parameters the user
 * may change: 4 phase, 8 damping, 16 offset, 32 rotation, 64 speed, 128 and 256 the x and y
 * amplitudes, 16384 sides, 32768 y amplitude copies x, 65536 and 131072 x and y limits.
 */
public class Pendulum implements Curve {
    private final int type;
    private double amplitudeX = 1, amplitudeY = 1, speed = 1, phase, damping, rotation, offset = 1;
    private int sides;
    private double originX, originY, limitX, limitY;

    public Pendulum(int type) {
        this.type = type;
    }

    public Pendulum(Pendulum p) {
        this(p.originX, p.originY, p.rotation, p.amplitudeX, p.phase, p.amplitudeY, p.speed, p.offset, p.damping, p.type, p.sides);
        limitX = p.limitX;
        limitY = p.limitY;
    }

    /**
     * The values in the order PatternView.getPath writes them.
     */
    public Pendulum(double originX, double originY, double rotation, double amplitudeX, double phase, double amplitudeY,
                    double speed, double offset, double damping, int type, int sides) {
        this.type = type;
        this.originX = originX;
        this.originY = originY;
        this.rotation = rotation;
        this.amplitudeX = amplitudeX;
        this.phase = phase;
        this.amplitudeY = amplitudeY;
        this.speed = speed;
        this.offset = offset;
        this.damping = damping;
        this.sides = sides;
    }

    public Pendulum copy() {
        return new Pendulum(this);
    }

    /**
     * t runs over [0, 1] for one turn at speed 1. A limit draws the curve out against time: limitX
     * moves y on by limitX over t = 0..1 (for a swing along x), limitY moves x on likewise.
     */
    @Override
    public double evaluate(int axis, double t) {
        double a = 2 * Math.PI * (speed * t + phase);
        double r = Math.exp(-damping * t);
        if (sides >= 3) {
            // distance from the centre to the polygon's edge, relative to its corners
            double half = Math.PI / sides;
            double rem = a % (2 * half);
            if (rem < 0) {
                rem += 2 * half;
            }
            r *= Math.cos(half) / Math.cos(rem - half);
        }
        double x = getAmplitudeX() * r * Math.cos(a);
        double y = getAmplitudeY() * r * Math.sin(a) + offset;
        double turn = Math.toRadians(rotation);
        if (axis == 0) {
            return originX + x * Math.cos(turn) - y * Math.sin(turn) + limitY * t;
        }
        return originY + x * Math.sin(turn) + y * Math.cos(turn) + limitX * t;
    }

    public int getType() {
        return type;
    }

    public boolean hasFlag(int flag) {
        return (type & flag) != 0;
    }

    public boolean hasParam(int flag) {
        return hasFlag(flag);
    }

    public void setOrigin(double x, double y) {
        originX = x;
        originY = y;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public void setLimitX(double limit) {
        limitX = limit;
    }

    public void setLimitY(double limit) {
        limitY = limit;
    }

    public double getAmplitudeX() {
        return amplitudeX;
    }

    public double getAmplitudeY() {
        return hasFlag(32768) ? amplitudeX : amplitudeY;
    }

    public void setAmplitudeX(double amplitude) {
        amplitudeX = amplitude;
    }

    public void setAmplitudeY(double amplitude) {
        amplitudeY = amplitude;
    }

    public void setAmplitude(double amplitude) {
        amplitudeX = amplitudeY = amplitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * Fraction of a full turn.
     */
    public double getPhase() {
        return phase;
    }

    public void setPhase(double phase) {
        this.phase = phase;
    }

    public double getDamping() {
        return damping;
    }

    public void setDamping(double damping) {
        this.damping = damping;
    }

    /**
     * Degrees.
     */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public int getSides() {
        return sides;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    // The names of PatternView's saved form: frequency 1 and 2 are the amplitudes, frequency 3 the
    // speed, phase 1 the phase, phase 2 the rotation, amplitude 1 the offset, amplitude 2 and 3
    // the origin, drag the damping.

    public double getFrequency1() {
        return getAmplitudeX();
    }

    public void setFrequency1(double value) {
        setAmplitudeX(value);
    }

    public double getFrequency2() {
        return getAmplitudeY();
    }

    public void setFrequency2(double value) {
        setAmplitudeY(value);
    }

    public double getFrequency3() {
        return speed;
    }

    public void setFrequency3(double value) {
        speed = value;
    }

    public double getPhase1() {
        return phase;
    }

    public void setPhase1(double value) {
        phase = value;
    }

    public double getPhase2() {
        return rotation;
    }

    public void setPhase2(double value) {
        rotation = value;
    }

    public double getAmplitude1() {
        return offset;
    }

    public void setAmplitude1(double value) {
        offset = value;
    }

    public double getAmplitude2() {
        return originX;
    }

    public double getAmplitude3() {
        return originY;
    }

    public double getDrag() {
        return damping;
    }

    public void setDrag(double value) {
        damping = value;
    }
}
