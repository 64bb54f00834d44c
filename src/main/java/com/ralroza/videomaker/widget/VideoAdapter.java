/*
 * Shows a list of videos in a RecyclerView, with optional filtering by title, multi-selection
 * checkboxes and a per-row overflow button. The full data set lives in allItems, while sortedItems
 * holds the visible subset in the order given by VideoDetail.compareTo. The SortedList callback
 * turns each change to sortedItems into a RecyclerView notification. filter and clearFilter
 * rebuild the visible subset from allItems, and onBindViewHolder reads rows from sortedItems,
 * highlights the query in titles and routes click, long-click, check and more-button events to the
 * registered listeners. Selection is kept separately in selectedItems and is matched by element
 * rather than by position, so it persists while the filter changes.
 */
package com.ralroza.videomaker.widget;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralroza.videomaker.MainApplication;
import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.TimeFormatter;
import com.ralroza.videomaker.listener.VideoActionListener;
import com.ralroza.videomaker.listener.VideoCheckListener;
import com.ralroza.videomaker.listener.VideoClickListener;
import com.ralroza.videomaker.listener.VideoLongClickListener;
import com.ralroza.videomaker.model.VideoDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * Every loaded video regardless of the current filter; it is the source for filter,
     * clearFilter and selectAll.
     */
    private ArrayList<VideoDetail> allItems;
    /**
     * Selected videos, matched with equals through contains and remove; it may hold items that the
     * current filter hides.
     */
    private ArrayList<VideoDetail> selectedItems;
    /**
     * Visible items; every position taken or returned by this adapter indexes into this list, not
     * into allItems.
     */
    private SortedList<VideoDetail> sortedItems;
    private VideoClickListener onItemClickListener;
    private VideoLongClickListener onItemLongClickListener;
    private VideoCheckListener onItemCheckListener;
    private VideoActionListener onItemMoreClickListener;
    /**
     * Current filter text, read by highlightTitle when titles are bound; clearFilter sets it to
     * null.
     */
    private String query;
    /**
     * Created on first use by getHighlightSpan and then reused for every highlighted title.
     */
    private TextAppearanceSpan highlightSpan;
    private boolean selectable;
    private boolean showMore;

    public VideoAdapter() {
        // SortedList keeps the items ordered and forwards each insertion, removal, move and change
        // to the matching notify call, so only the affected rows are redrawn.
        sortedItems = new SortedList<>(VideoDetail.class, new SortedList.Callback<VideoDetail>() {
            @Override
            public int compare(VideoDetail o1, VideoDetail o2) {
                return o1.compareTo(o2);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(VideoDetail oldItem, VideoDetail newItem) {
                // When an item with the same id is added again and is equal to the stored one,
                // SortedList skips the change notification.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(VideoDetail item1, VideoDetail item2) {
                // Items with equal ids count as the same entry, so re-adding one updates it in
                // place instead of inserting a second row.
                return item1.getId() == item2.getId();
            }
        });
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final VideoDetail detail = getItem(position);

        Glide.with(MainApplication.getContext())
                .load(detail.getPath()).apply(new RequestOptions().centerCrop())
                .into(holder.thumbnail);

        // File.length() returns 0 when the file does not exist, so a missing file shows a size of
        // zero.
        final File videoFile = new File(detail.getPath());

        holder.title.setText(highlightTitle(detail.getTitle()));
        holder.size.setText(Formatter.formatFileSize(MainApplication.getContext(), videoFile.length()));
        holder.duration.setText(TimeFormatter.formatDuration(detail.getDuration()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoClick(v, detail);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When no listener is registered this returns false, leaving the long press
                // unconsumed.
                return onItemLongClickListener != null && onItemLongClickListener.onVideoLongClick(v, detail);
            }
        });

        if (selectable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The holder may be recycled from another row whose listener is still attached;
            // removing it first stops setChecked from firing that listener and changing the other
            // video's selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedItems.contains(detail));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Selection is updated before the listener runs, so the listener already sees
                    // the new state through isSelected or getSelectedItems.
                    applySelection(detail, isChecked);
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onCheckedChanged(buttonView, isChecked, detail);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (showMore) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemMoreClickListener != null) {
                        onItemMoreClickListener.onVideoAction(v, detail);
                    }
                }
            });
        } else {
            holder.more.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sortedItems.size();
    }

    public VideoDetail getItem(int position) {
        return sortedItems.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Matching ignores case and marks only the last occurrence. For example, title "Cat and cat"
     * with query "cat" becomes "CAT AND CAT", lastIndexOf returns 8, and characters 8 to 11 are
     * styled. A null title becomes an empty string, so nothing is marked.
     */
    private Spannable highlightTitle(String title) {
        Spannable spannable = new SpannableString(TextUtils.isEmpty(title) ? "" : title);
        if (!TextUtils.isEmpty(query)) {
            int start = spannable.toString().toUpperCase().lastIndexOf(query.toUpperCase());
            if (start != -1) {
                spannable.setSpan(getHighlightSpan(),
                        start,
                        start + query.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private TextAppearanceSpan getHighlightSpan() {
        if (highlightSpan == null) {
            // A single empty state set matches every view state, so the accent color applies in
            // all states.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{ContextCompat.getColor(MainApplication.getContext(), R.color.colorAccent)});
            // The null family and link color leave those unchanged, and size -1 keeps the existing
            // text size, so only the weight and the color change.
            highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
        }
        return highlightSpan;
    }

    /**
     * Filter the items by the given text
     *
     * @param query the text to look for in the video titles
     */
    public void filter(String query) {
        this.query = query;
        // Batching lets SortedList merge the clear and the following adds into fewer
        // notifications.
        sortedItems.beginBatchedUpdates();
        sortedItems.clear();

        // A null or empty query leaves the visible list empty; clearFilter is what shows every
        // item again.
        if (!TextUtils.isEmpty(query)) {
            for (VideoDetail videoDetail : allItems) {
                if (videoDetail.getTitle() != null
                        && videoDetail.getTitle().toUpperCase().contains(query.toUpperCase())) {
                    sortedItems.add(videoDetail);
                }
            }
        }

        sortedItems.endBatchedUpdates();
    }

    /**
     * Clear current filter for the items
     */
    public void clearFilter() {
        // Clearing the query also stops title highlighting at the next bind.
        query = null;
        sortedItems.clear();
        sortedItems.addAll(allItems);
    }

    /**
     * Register a callback to be invoked when this view is clicked.
     *
     * @param listener The callback that will run
     */
    public void setOnItemClickListener(VideoClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Register a callback to be invoked when this view is long clicked.
     *
     * @param listener The callback that will run
     */
    public void setOnItemLongClickListener(VideoLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Register a callback to be invoked when checkbox is checked.
     *
     * @param listener The callback that will run
     */
    public void setOnItemCheckListener(VideoCheckListener listener) {
        this.onItemCheckListener = listener;
    }

    /**
     * Register a callback to be invoked when more button is clicked.
     *
     * @param listener The callback that will run
     */
    public void setOnItemMoreClickListener(VideoActionListener listener) {
        this.onItemMoreClickListener = listener;
    }

    public void removeItem(VideoDetail item) {
        // SortedList finds the item through its comparison and notifies the removal; allItems
        // removes it by equals.
        sortedItems.remove(item);
        allItems.remove(item);
    }

    public int indexOf(VideoDetail detail) {
        return sortedItems.indexOf(detail);
    }

    /**
     * Takes the element at this visible position and adds it to selectedItems, or removes one
     * equal element from it.
     */
    private void applySelection(int position, boolean selected) {
        if (selected) {
            selectedItems.add(getItem(position));
        } else {
            selectedItems.remove(getItem(position));
        }
    }

    private void applySelection(VideoDetail detail, boolean selected) {
        // The video is first translated into its current visible position.
        applySelection(indexOf(detail), selected);
    }

    public void setSelected(int position, boolean selected) {
        applySelection(position, selected);
        // Rebinding the row makes its checkbox show the new state.
        notifyItemChanged(position);
    }

    public void setSelected(VideoDetail detail, boolean selected) {
        setSelected(indexOf(detail), selected);
    }

    public boolean isSelected(int position) {
        return selectedItems.contains(getItem(position));
    }

    public boolean isSelected(VideoDetail detail) {
        return isSelected(indexOf(detail));
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Every bound row has to show or hide its checkbox, so all rows are refreshed.
        notifyDataSetChanged();
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelectAll) {
        // Starting from an empty list means that selecting all never stores an item twice.
        selectedItems.clear();

        if (isSelectAll) {
            // Selects every loaded video, including any the current filter hides.
            selectedItems.addAll(allItems);
        }

        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        // Selects everything when fewer items are selected than are visible, otherwise clears the
        // selection. With 5 visible and 2 selected it selects all; with 5 of 5 selected it clears.
        selectAll(selectedItems.size() < sortedItems.size());
    }

    @NonNull
    public ArrayList<VideoDetail> getSelectedItems() {
        // Returns the adapter's own list, so any change the caller makes alters the selection
        // directly.
        return selectedItems;
    }

    public void removeSelected() {
        // removeItem changes only sortedItems and allItems, so this loop does not modify the list
        // it iterates; the selection is emptied afterwards.
        for (VideoDetail removedDetail : selectedItems) {
            removeItem(removedDetail);
        }
        selectedItems.clear();
    }

    public void setItems(List<VideoDetail> items) {
        // Both lists are replaced by the given items; selectedItems is left as it was.
        sortedItems.clear();
        allItems.clear();
        allItems.addAll(items);
        sortedItems.addAll(items);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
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
            // The position label is used only by the drag-and-drop list, so it is hidden here.
            position.setVisibility(View.GONE);
        }
    }
}
