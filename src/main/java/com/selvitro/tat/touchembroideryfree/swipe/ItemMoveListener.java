package com.selvitro.tat.touchembroideryfree.swipe;

/**
 * Receives drag and swipe events from SwipeCallback, in adapter positions.
 */
public interface ItemMoveListener {

    /**
     * Called while dragging, with the dragged item's position and the target's; true when the
     * items were swapped.
     */
    boolean moveItem(int oldPosition, int newPosition);

    /**
     * Called for a completed swipe, not a drag; direction is the ItemTouchHelper swipe direction.
     */
    void onItemSwiped(int position, int direction);

}
