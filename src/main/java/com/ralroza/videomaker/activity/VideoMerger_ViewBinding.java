/*
 * Binds VideoMerger's recyclerView to the view with id recycler_view when constructed, and clears
 * it again on unbind, on top of the toolbar bindings.
 */
package com.ralroza.videomaker.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.ralroza.videomaker.R;

public class VideoMerger_ViewBinding extends ToolbarActivity_ViewBinding {
  private VideoMerger target;

  @UiThread
  public VideoMerger_ViewBinding(VideoMerger target, View source) {
    super(target, source);

    this.target = target;

    // Fails at once if the layout has no view with this id, or if that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoMerger target = this.target;
    // A second call to unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
