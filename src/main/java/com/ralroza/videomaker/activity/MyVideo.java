/*
 * Hosts a two-page pager whose pages are MyVideoFragment instances for positions 0 and 1, with
 * tabs mirroring the pages. Through their Callback, those fragments turn pager swiping off while
 * their search is open and back on when it closes.
 */
package com.ralroza.videomaker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.fragment.MyVideoFragment;
import com.ralroza.videomaker.widget.SwipeViewPager;

/**
 * The videos this app made, in two tabs: 0 "Cut" and 1 "Merged". The intent extra
 * "extra_current_tab" picks the tab shown first.
 */
public class MyVideo extends ToolbarActivity implements MyVideoFragment.Callback {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    SwipeViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MyVideoFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 1 is titled Cut, matching page 0.
                return getString(position == 1 ? R.string.merged : R.string.cut);
            }
        });
        // Runs after the adapter is set so the tabs take the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // The pager clamps an out-of-range value; VideoCutter passes 0 after a successful save.
        viewPager.setCurrentItem(getIntent().getIntExtra("extra_current_tab", 0));
    }

    @Override
    public void onSearchOpened() {
        viewPager.setSwipeEnable(false);
    }

    @Override
    public void onSearchClosed() {
        viewPager.setSwipeEnable(true);
    }
}
