/*
 * Read-only box giving a minimum and a maximum on each of two axes.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

interface Bounds {
    double getMinFirst();

    double getMaxFirst();

    double getMinSecond();

    double getMaxSecond();
}
