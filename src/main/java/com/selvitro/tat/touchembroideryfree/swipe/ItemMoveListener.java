package com.selvitro.tat.touchembroideryfree.swipe;

/**
 * Receives drag and swipe events from SwipeCallback, in adapter positions.
 */
public interface ItemMoveListener {

    /**
     * Consulted while dragging, with the dragged item's position and the target's.
     */
    boolean canMove(int oldPosition, int newPosition);

    /**
     * Called for a completed swipe, not a drag; direction is the ItemTouchHelper swipe direction.
     */
    void onMove(int position, int direction);

}
