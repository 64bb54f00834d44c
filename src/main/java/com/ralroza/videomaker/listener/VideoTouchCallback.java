/*
 * Plugs into ItemTouchHelper. The helper asks this class which gestures are allowed, then reports
 * moves and swipes as adapter positions to the listener. Drag begin and end go to view holders
 * that implement DragStateListener.
 */
package com.ralroza.videomaker.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags items in all four directions, so it suits grids, and swipes them sideways. Both gestures
 * can be switched off; the results go to an {@link ItemMoveListener}.
 */
public class VideoTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;
    /**
     * Both switches are read by the helper when a gesture starts, so a change applies from the
     * next gesture.
     */
    private boolean swipeEnabled = true;
    private boolean longPressDragEnabled = true;

    public VideoTouchCallback(@NonNull ItemMoveListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // START and END follow layout direction, so swipes work the same in right-to-left layouts.
        return makeMovementFlags(dragFlags, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Positions can be NO_POSITION (-1) while the adapter is updating; returning true tells
        // the helper the move happened.
        return listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only drag starts are reported; a swipe does not call onDragStart.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStart();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // clearView runs after any gesture ends, a swipe included, so onDragEnd can arrive without
        // a matching onDragStart.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnd();
        }
    }
}
