package com.ralroza.videomaker.listener;

/**
 * Receives the gestures a {@link VideoTouchCallback} recognises.
 */
public interface ItemMoveListener {
    boolean onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
