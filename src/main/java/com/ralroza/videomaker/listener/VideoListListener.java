package com.ralroza.videomaker.listener;

import com.ralroza.videomaker.model.VideoDetail;

import java.util.List;

/**
 * Receives the result of a video loader on the UI thread.
 */
public interface VideoListListener {
    void onVideosLoaded(List<VideoDetail> result);
}
