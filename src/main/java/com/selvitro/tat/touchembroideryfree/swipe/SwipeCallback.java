/*
 * Connects a RecyclerView's ItemTouchHelper to an ItemMoveListener: long-press drags report moves,
 * and swipes report the swiped position and direction. View holders that implement
 * ItemStateListener are told when a gesture picks them up and when it clears. Items in a grid drag
 * in four directions and cannot be swiped; any other layout drags vertically and swipes sideways.
 * During a swipe the item fades with distance, and clearView restores full opacity afterwards.
 */
package com.selvitro.tat.touchembroideryfree.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public SwipeCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags, swipeFlags;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // With a GridLayoutManager the swipe flags are 0, so grid items cannot be swiped even
        // though isItemViewSwipeEnabled returns true.
        if (lm instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // START and END follow the layout direction, so a swipe either way horizontally
            // counts.
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener decides; its result tells ItemTouchHelper whether the item moved to the
        // target position.
        if (listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() { return true; }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade set in onChildDraw, so a reused view does not keep a partial alpha.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemStateListener) {
            ItemStateListener itemStateListener = (ItemStateListener) viewHolder;
            itemStateListener.onClear();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle means no item is held, so only the start of a drag or swipe notifies the holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemStateListener) {
                ItemStateListener itemStateListener = (ItemStateListener) viewHolder;
                itemStateListener.onSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // fade the item out as it is swiped away
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            // A 400-pixel-wide item swiped 100 pixels either way gets alpha 0.75. Translation is
            // set here because the default drawing is skipped for swipes.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
