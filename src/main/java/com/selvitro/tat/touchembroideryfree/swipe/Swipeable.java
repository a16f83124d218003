/*
 * Empty marker interface with no methods to implement.
 */
package com.selvitro.tat.touchembroideryfree.swipe;

public interface Swipeable {

}
