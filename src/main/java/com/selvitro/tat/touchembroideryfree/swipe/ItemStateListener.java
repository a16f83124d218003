/*
 * Item callbacks for being picked up and released by drag or swipe.
 */
package com.selvitro.tat.touchembroideryfree.swipe;

public interface ItemStateListener {
    void onSelected();

    void onClear();
}
