/*
 * Reports a tap on a video's view; MainActivity toggles selection with it.
 */
package com.ralroza.videomaker.listener;

import android.view.View;

import com.ralroza.videomaker.model.VideoDetail;

public interface VideoClickListener {
    void onVideoClick(View view, VideoDetail video);
}
