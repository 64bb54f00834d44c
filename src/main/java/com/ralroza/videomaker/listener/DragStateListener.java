package com.ralroza.videomaker.listener;

/**
 * Implemented by a view holder that reacts when it is picked up and released by a drag.
 */
public interface DragStateListener {
    void onDragStart();

    void onDragEnd();
}
