package com.ralroza.videomaker.listener;

import android.view.View;

import com.ralroza.videomaker.model.VideoDetail;

public interface VideoLongClickListener {
    /**
     * @return true when the long click was consumed
     */
    boolean onVideoLongClick(View view, VideoDetail detail);
}
