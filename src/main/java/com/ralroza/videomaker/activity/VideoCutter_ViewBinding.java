/*
 * Sets VideoCutter's trimmer view from the inflated layout after the base has bound the toolbar.
 * unbind clears it before the base clears the toolbar.
 */
package com.ralroza.videomaker.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.widget.VideoTrimmerView;

/**
 * Binds the trimmer for VideoCutter on top of the toolbar bindings.
 */
public class VideoCutter_ViewBinding extends ToolbarActivity_ViewBinding {
  private VideoCutter target;

  @UiThread
  public VideoCutter_ViewBinding(VideoCutter target, View source) {
    super(target, source);

    this.target = target;

    // Throws when video_trimmer is missing or is not a VideoTrimmerView.
    target.videoTrimmerView = Utils.findRequiredViewAsType(source, R.id.video_trimmer, "field 'videoTrimmerView'", VideoTrimmerView.class);
  }

  @Override
  public void unbind() {
    VideoCutter target = this.target;
    // A second unbind throws, as the first already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoTrimmerView = null;

    super.unbind();
  }
}
