package com.ralroza.videomaker.listener;

import android.view.View;

import com.ralroza.videomaker.model.VideoDetail;

/**
 * Called when a row's more button is clicked.
 */
public interface VideoActionListener {
    void onVideoAction(View view, VideoDetail detail);
}
