package com.selvitro.tat.touchembroideryfree.path.curve;

/**
 * A plane curve over time: axis 0 gives x, axis 1 gives y.
 */
public interface Curve {
    double evaluate(int axis, double t);

    default double valueAt(int axis, double t) {
        return evaluate(axis, t);
    }
}
