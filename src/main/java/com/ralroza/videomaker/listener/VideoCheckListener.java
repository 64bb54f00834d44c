/*
 * Reports a compound button's new checked state together with the video it belongs to.
 */
package com.ralroza.videomaker.listener;

import android.widget.CompoundButton;

import com.ralroza.videomaker.model.VideoDetail;

public interface VideoCheckListener {
    void onCheckedChanged(CompoundButton view, boolean isChecked, VideoDetail item);
}
