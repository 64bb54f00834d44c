/*
 * Connects a VideoDragDropAdapter.ViewHolder to the views of one inflated row. The constructor
 * looks up seven child views by id and assigns them to the holder's fields. unbind later clears
 * those fields and this object's own reference, so the holder no longer points at the row's views.
 */
package com.ralroza.videomaker.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralroza.videomaker.R;

public class VideoDragDropAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills in; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private VideoDragDropAdapter.ViewHolder target;

  @UiThread
  public VideoDragDropAdapter$ViewHolder_ViewBinding(VideoDragDropAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // class, and the quoted field name appears in the error message.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'title'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'duration'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'size'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.tv_video_position, "field 'position'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDragDropAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second call fails at the check above
    // instead of clearing again.
    this.target = null;

    target.thumbnail = null;
    target.title = null;
    target.duration = null;
    target.size = null;
    target.checkBox = null;
    target.more = null;
    target.position = null;
  }
}
