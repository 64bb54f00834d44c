/*
 * Shows an ordered list of videos whose order the user changes by dragging. Each row shows a
 * 1-based position label, and pressing that label asks the OnStartDragListener to start a drag.
 * moveItem reorders the backing list as the row moves. The ViewHolder's DragStateListener
 * callbacks darken the row while it is dragged and restore its background and numbering at the
 * end. getItems exposes the list in its current order.
 */
package com.ralroza.videomaker.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralroza.videomaker.MainApplication;
import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.TimeFormatter;
import com.ralroza.videomaker.listener.DragStateListener;
import com.ralroza.videomaker.listener.VideoClickListener;
import com.ralroza.videomaker.listener.VideoLongClickListener;
import com.ralroza.videomaker.model.VideoDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDragDropAdapter extends RecyclerView.Adapter<VideoDragDropAdapter.ViewHolder> {
    /**
     * Cached resource id of the theme's selectableItemBackground; -1 means it has not been
     * resolved yet.
     */
    private int selectableBackgroundRes = -1;
    /**
     * Items in display order; moveItem changes this order in place.
     */
    private ArrayList<VideoDetail> items;
    private ArrayList<VideoDetail> snapshot;
    private VideoClickListener itemClickListener;
    private VideoLongClickListener itemLongClickListener;
    private OnStartDragListener startDragListener;

    public VideoDragDropAdapter() {
        items = new ArrayList<>();
        snapshot = new ArrayList<>();
    }

    public VideoDragDropAdapter(@NonNull List<VideoDetail> items) {
        this();
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        this.items.addAll(items);
    }

    /**
     * Register a callback to be invoked when this view is clicked.
     *
     * @param listener The callback that will run
     */
    public void setOnItemClickListener(VideoClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Register a callback to be invoked when a item is started drag
     *
     * @param listener The callback that will run
     */
    public void setOnStartDragListener(VideoDragDropAdapter.OnStartDragListener listener) {
        this.startDragListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final VideoDetail detail = getItem(position);

        // Labels start at 1, so the row at position 0 shows "1".
        holder.position.setText(String.valueOf(position + 1));
        holder.position.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press starts a drag, and returning true consumes it.
                // startDragListener is called without a null check, so setOnStartDragListener must
                // be called before rows can be touched.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDragListener.startDrag(holder);
                    return true;
                }
                return false;
            }
        });

        Glide.with(MainApplication.getContext())
                .load(detail.getPath()).apply(new RequestOptions().centerCrop())
                .into(holder.thumbnail);

        final File videoFile = new File(detail.getPath());

        holder.title.setText(detail.getTitle());
        holder.size.setText(Formatter.formatFileSize(MainApplication.getContext(), videoFile.length()));
        holder.duration.setText(TimeFormatter.formatDuration(detail.getDuration()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onVideoClick(v, detail);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener != null && itemLongClickListener.onVideoLongClick(v, detail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public VideoDetail getItem(int position) {
        return items.get(position);
    }

    /**
     * Shifts one element from fromPosition to toPosition through adjacent swaps, moving each item
     * in between by one place. For example, [A, B, C, D] moved from 1 to 3 swaps indices 1 and 2,
     * then 2 and 3, giving [A, C, D, B].
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Only the move is notified, so the position labels of other rows keep their old numbers
        // until onDragEnd refreshes them.
        notifyItemMoved(fromPosition, toPosition);
    }

    public ArrayList<VideoDetail> getItems() {
        // Returns the adapter's own list, not a copy, so the caller sees the order produced by
        // drags.
        return items;
    }

    private int resolveSelectableBackground() {
        if (selectableBackgroundRes == -1) {
            TypedValue outValue = new TypedValue();
            // The true argument resolves attribute references, so resourceId holds the final
            // drawable id.
            MainApplication.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            selectableBackgroundRes = outValue.resourceId;
        }
        return selectableBackgroundRes;
    }

    public interface OnStartDragListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        @BindView(R.id.iv_cover)
        ImageView thumbnail;
        @BindView(R.id.tv_video_title)
        TextView title;
        @BindView(R.id.tv_video_duration)
        TextView duration;
        @BindView(R.id.tv_video_size)
        TextView size;
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.more)
        ImageView more;
        @BindView(R.id.tv_video_position)
        TextView position;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This list has no selection or overflow action, so those views stay hidden.
            more.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onDragStart() {
            // A translucent black background (alpha 0x4F) marks the row being dragged.
            itemView.setBackgroundColor(0x4F000000);
        }

        @Override
        public void onDragEnd() {
            itemView.setBackgroundResource(resolveSelectableBackground());
            // A full rebind renumbers every position label after the moves made during the drag.
            notifyDataSetChanged();
        }
    }
}
