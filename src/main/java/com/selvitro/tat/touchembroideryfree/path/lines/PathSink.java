package com.selvitro.tat.touchembroideryfree.path.lines;

/**
 * Receives a path as pen moves: moveTo starts a new polyline, lineTo extends it.
 */
public interface PathSink {
    void moveTo(double x, double y);

    void lineTo(double x, double y);
}
