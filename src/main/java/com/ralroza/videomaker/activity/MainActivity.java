/*
 * Asks AllVideosLoader for the device's videos and fills a selectable adapter when onVideosLoaded
 * answers. Taps only toggle selection inside the adapter. Each menu action reads the selection
 * afresh at the moment it is chosen and turns it into extras for the cut or merge screen.
 */
package com.ralroza.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralroza.firebase.AdsHelper;
import com.ralroza.videomaker.R;
import com.ralroza.videomaker.listener.VideoClickListener;
import com.ralroza.videomaker.listener.VideoListListener;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.util.AllVideosLoader;
import com.ralroza.videomaker.util.Toaster;
import com.ralroza.videomaker.widget.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: lists the device's videos to pick from. A tap toggles a video's selection; the menu
 * cuts one selected video, merges two or more, or opens My videos.
 */
public class MainActivity extends ToolbarActivity implements VideoListListener, VideoClickListener {
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    private VideoAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated views are bound inside setContentView, so recyclerView and the others are
        // null before this call.
        setContentView(R.layout.activity_main);
        AdsHelper.initAds(this);
        adapter = new VideoAdapter();
        adapter.setSelectable(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The list stays hidden until onVideosLoaded chooses between it and the empty-state text.
        recyclerView.setVisibility(View.GONE);
        new AllVideosLoader(this).execute();
    }

    @Override
    public void onVideosLoaded(List<VideoDetail> result) {
        progressBar.setVisibility(View.GONE);
        adapter.setItems(result);
        // Exactly one of the list and tvEmpty ends up visible: an empty result shows only the
        // text.
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVideoClick(View view, VideoDetail video) {
        adapter.setSelected(video, !adapter.isSelected(video));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once per menu click, so the checks below see the selection as it stands now.
        ArrayList<VideoDetail> selected = adapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.action_cut:
                // Exactly one selection is required; with zero or several, only a hint is shown.
                if (selected.size() == 1) {
                    startActivity(new Intent(this, VideoCutter.class)
                            .putExtra("extra_video_detail", selected.get(0)));
                } else {
                    Toaster.showShort(R.string.select_one_to_cut);
                }
                return true;
            case R.id.action_merge:
                // Merging needs at least two; a copy of the selection goes out as parcelables,
                // which VideoDetail supports.
                if (selected.size() >= 2) {
                    startActivity(new Intent(this, VideoMerger.class)
                            .putParcelableArrayListExtra("extra_video_detail_list", new ArrayList<>(selected)));
                } else {
                    Toaster.showShort(R.string.select_two_to_merge);
                }
                return true;
            case R.id.action_my_videos:
                startActivity(new Intent(this, MyVideo.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
