/*
 * Sets MyVideo's tab layout and pager from the inflated layout once the base binding has set the
 * toolbar. unbind clears them, then lets the base clear the toolbar.
 */
package com.ralroza.videomaker.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.widget.SwipeViewPager;

/**
 * Binds the tabs and the pager for MyVideo on top of the toolbar bindings.
 */
public class MyVideo_ViewBinding extends ToolbarActivity_ViewBinding {
  private MyVideo target;

  @UiThread
  public MyVideo_ViewBinding(MyVideo target, View source) {
    super(target, source);

    this.target = target;

    // Fails fast when either id is missing from the layout or has another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", SwipeViewPager.class);
  }

  @Override
  public void unbind() {
    MyVideo target = this.target;
    // Throws on a repeat unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}
